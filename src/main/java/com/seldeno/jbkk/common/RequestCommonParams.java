/*
 * Holds one process-wide set of device and app descriptors used as common request parameters.
 * init(Context) reads the OS release, app name and version, device model, device id, screen size
 * and current time. It stores each in a field and mirrors it into infoMap under a snake_case key,
 * and getInfoMap and getJSONData then read that map. Nothing is filled until init runs, so it must
 * be called before either is read.
 */
package com.seldeno.jbkk.common;

import android.content.Context;
import android.os.Build;

import foundation.util.AppUtils;
import foundation.util.DimensUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCommonParams {

    private static String SIGN = "sign";

    public static final String PREFERENCES_USER = "preferences_user";

    private String sign;
    private String system;
    private String system_version;
    private String app_name;
    private String app_version;
    private String platform;
    private String datetime;
    private String device_name;
    private String device_id;
    private String resolution;

    /**
     * Key/value copy of the fields that init fills; it is a HashMap, so iteration order, and with
     * it the order of the JSON keys, is unspecified.
     */
    private HashMap<String, String> infoMap = new HashMap<>();

    /**
     * 这里是不会被立即创建的,在静态内部创建一个单例
     */
    private static class Holder {
        /**
         * The JVM initialises Holder only on first access to INSTANCE, which gives lazy creation
         * with class-initialisation thread safety and no explicit locking.
         */
        private static final RequestCommonParams INSTANCE = new RequestCommonParams();
    }

    private RequestCommonParams() {

    }

    //获取单例
    public static final RequestCommonParams getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each call overwrites every field and map entry, so calling again refreshes values such as
     * datetime. datetime is the moment init ran, not the time of any later request, and resolution
     * reads e.g. "1080*1920" for a screen 1080 wide and 1920 high.
     */
    public void init(Context ctx) {
        this.system = "Android";
        this.system_version = android.os.Build.VERSION.RELEASE;
        this.app_name = AppUtils.getAppName(ctx);
        this.app_version = AppUtils.getAppVersionName(ctx);
        this.platform = "Android";
        this.datetime = System.currentTimeMillis() + "";
        this.device_name = Build.MODEL;
        this.device_id = AppUtils.getImei(ctx);
        this.resolution = DimensUtils.getScreenWidth() + "*" + DimensUtils.getScreenHeight();
        infoMap.put("system", system);
        infoMap.put("system_version", system_version);
        infoMap.put("app_name", app_name);
        infoMap.put("app_version", app_version);
        infoMap.put("platform", platform);
        infoMap.put("datetime", datetime);
        infoMap.put("device_name", device_name);
        infoMap.put("device_id", device_id);
        infoMap.put("resolution", resolution);
    }


    /**
     * Returns the live map, not a copy, so changes a caller makes are seen by getJSONData.
     */
    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    /**
     * Builds a flat JSON object from infoMap and returns an empty string, not "{}", when init has
     * not run. Any entry JSONObject rejects is skipped instead of failing the whole result.
     */
    public String getJSONData() {
        JSONObject mJSONObject = new JSONObject();
        if (infoMap == null || infoMap.isEmpty()) {
            return "";
        }

        Set<Map.Entry<String, String>> entrySet = infoMap.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            try {
                mJSONObject.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJSONObject.toString();
    }

    public String getSign() {
        return sign;
    }

    public String getSystem() {
        return system;
    }

    public String getSystem_version() {
        return system_version;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getApp_version() {
        return app_version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getResolution() {
        return resolution;
    }

    @Override
    public String toString() {
        return "RequestCommonParams{" +
                "system='" + system + '\'' +
                ", system_version='" + system_version + '\'' +
                ", app_name='" + app_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", platform='" + platform + '\'' +
                ", datetime='" + datetime + '\'' +
                ", device_name='" + device_name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", resolution='" + resolution + '\'' +
                '}';
    }
}
