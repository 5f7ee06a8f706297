/*
 * Typed getters and setters over the "app_pref" file, with one key constant per setting. Every
 * write uses apply(), which updates memory at once and saves to disk in the background, so a read
 * straight after a write sees the new value. The login state is the token plus the user stored as
 * Gson JSON, and clearUser removes both. Coordinates are stored as the raw bits of a double inside
 * a long, because preferences have no double type. Time stamps are epoch milliseconds taken when
 * the setter runs, and 0 means the stamp was never set.
 */
package com.seldeno.jbkk.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.GsonUtils;
import com.seldeno.jbkk.modle.UserModel;

import foundation.location.LocationData;

/**
 * The app's stored settings and login state, kept in one SharedPreferences file.
 */
public class AppPref {
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_APP_NOTIFICATION = "app_notification";
    private static final String KEY_CONTEST_BROWSE = "contest_browse_date";
    private static final String KEY_VIDEO_CACHE_FLAG = "video_cache_flag";
    private static final String KEY_SIGN_PUP_DATE = "last_sign_pup_date";
    private static final String KEY_MINE_PUSH_PUP_DATE = "last_mine_push_pup_date";
    private static final String KEY_APP_ADS = "app_ads";
    /**
     * This is a prefix: the version string is appended to it, so each version gets its own key,
     * for example check_version_2.1.0.
     */
    private static final String KEY_CHECK_VERSION = "check_version_";
    private static final String KEY_LICENSE_POLICY = "license_policy";
    private static final String KEY_KKG_LICENSE_POLICY = "kkg_license_policy";

    private final SharedPreferences sp;

    public AppPref(Context context) {
        sp = context.getSharedPreferences("app_pref", Context.MODE_PRIVATE);
    }

    public String getUserToken() {
        // An empty string, never null, means logged out; AppContext.isLogin relies on this.
        return sp.getString(KEY_USER_TOKEN, "");
    }

    public void saveUserToken(String token) {
        sp.edit().putString(KEY_USER_TOKEN, token).apply();
    }

    /**
     * The stored user, or an empty one when nobody is logged in.
     */
    public UserModel getUserInfo() {
        String json = sp.getString(KEY_USER_INFO, "");
        // No user is stored when the string is empty, and a parse that yields null falls back to a
        // fresh UserModel just as an empty string does.
        UserModel model = json.isEmpty() ? null : GsonUtils.fromJson(json, UserModel.class);
        return model == null ? new UserModel() : model;
    }

    public void saveUserInfo(UserModel userModel) {
        // Null is stored as an empty string, which getUserInfo then reads as no user.
        sp.edit().putString(KEY_USER_INFO, userModel == null ? "" : GsonUtils.toJson(userModel)).apply();
    }

    public String getUserId() {
        return getUserInfo().getUserId();
    }

    /**
     * Clears the token and the stored user.
     */
    public void clearUser() {
        // Both removals are in one edit, so they are applied together.
        sp.edit().remove(KEY_USER_TOKEN).remove(KEY_USER_INFO).apply();
    }

    /** The last stored fix; null while none was stored (the requests then leave lat and lng out). */
    public LocationData getCurrentLocation() {
        // Only latitude is checked, because setCurrentLatLng writes latitude and longitude in the
        // same edit.
        if (!sp.contains(KEY_LATITUDE)) {
            return null;
        }
        // Converting the stored bits back gives the exact double that was saved, so 31.23 comes
        // back as 31.23 with no rounding.
        return new LocationData(Double.longBitsToDouble(sp.getLong(KEY_LATITUDE, 0)),
                Double.longBitsToDouble(sp.getLong(KEY_LONGITUDE, 0)));
    }

    public LocationData getCurrentLatLng() {
        return getCurrentLocation();
    }

    public void setCurrentLatLng(LocationData location) {
        // location must not be null, since its fields are read directly.
        sp.edit().putLong(KEY_LATITUDE, Double.doubleToLongBits(location.latitude))
                .putLong(KEY_LONGITUDE, Double.doubleToLongBits(location.longitude)).apply();
    }

    /**
     * Caller keys share this file with the named settings above, so they must not reuse those
     * strings; reading a key that was stored with another type throws ClassCastException.
     */
    public String getStringData(String key, String def) {
        return sp.getString(key, def);
    }

    public void setStringData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getIntData(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setIntData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getAppNotification() {
        return sp.getBoolean(KEY_APP_NOTIFICATION, false);
    }

    public void saveAppNotification(boolean open) {
        sp.edit().putBoolean(KEY_APP_NOTIFICATION, open).apply();
    }

    public String getContestBrowseDate() {
        return sp.getString(KEY_CONTEST_BROWSE, "");
    }

    public void saveContestBrowseDate(String json) {
        sp.edit().putString(KEY_CONTEST_BROWSE, json).apply();
    }

    public long getVideoCacheFlag() {
        return sp.getLong(KEY_VIDEO_CACHE_FLAG, 0);
    }

    public void putVideoCacheFlag(long time) {
        sp.edit().putLong(KEY_VIDEO_CACHE_FLAG, time).apply();
    }

    public long getLaseSignPupDate() {
        return sp.getLong(KEY_SIGN_PUP_DATE, 0);
    }

    public void saveLaseSignPupDate() {
        sp.edit().putLong(KEY_SIGN_PUP_DATE, System.currentTimeMillis()).apply();
    }

    public long getLaseMinePushPupDate() {
        return sp.getLong(KEY_MINE_PUSH_PUP_DATE, 0);
    }

    public void saveLaseMinePushPupDate() {
        sp.edit().putLong(KEY_MINE_PUSH_PUP_DATE, System.currentTimeMillis()).apply();
    }

    public boolean getAppAds() {
        // Unlike the other flags in this class, this one defaults to true, so it stays on until it
        // is switched off.
        return sp.getBoolean(KEY_APP_ADS, true);
    }

    public void saveAppAds(boolean open) {
        sp.edit().putBoolean(KEY_APP_ADS, open).apply();
    }

    /**
     * When the update prompt for this version was last shown (0 = never).
     */
    public long getCheckVersionTag(String version) {
        return sp.getLong(KEY_CHECK_VERSION + version, 0);
    }

    public void setCheckVersionTag(String version) {
        // Because the key includes the version, a new version string starts again from 0.
        sp.edit().putLong(KEY_CHECK_VERSION + version, System.currentTimeMillis()).apply();
    }

    public boolean getLicensePolicyTag() {
        return sp.getBoolean(KEY_LICENSE_POLICY, false);
    }

    public void setLicensePolicyTag(boolean accepted) {
        sp.edit().putBoolean(KEY_LICENSE_POLICY, accepted).apply();
    }

    public boolean getKKGLicensePolicyTag() {
        return sp.getBoolean(KEY_KKG_LICENSE_POLICY, false);
    }

    public void setKKGLicensePolicyTag(boolean accepted) {
        sp.edit().putBoolean(KEY_KKG_LICENSE_POLICY, accepted).apply();
    }
}
