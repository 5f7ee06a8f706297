/*
 * Third-party account profile plus two requests. Public fields hold profile data, and sex among
 * them can be null; private fields are reached through the getters and setters below. checkBind
 * and bindPhone each build a BaseRestApi, store it in the inherited baseRestApi field and send it
 * with ApiHelper.callApi, replying to the callback argument.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ThirdModle extends BaseApiModel implements Serializable {

    private static final long serialVersionUID = -9039172081816780228L;

    public String openid;
    public String nickname;
    /**
     * sex is a boxed Integer and can be null. ThirdData copies it into an int, taking null as 0.
     */
    public Integer sex;
    public String city;
    public String country;
    public String headimgurl;
    public String language;
    public String privilege;
    public String unionid;
    public String province;

    /**
     * Outside this class, these private fields are reachable only through the matching getters and
     * setters.
     */
    private int expiretime;
    private int createtime;
    private int gender;
    private String assistant;
    private String mobile;
    private String avatar;
    private String token;
    private int score;
    private int user_id;
    private int id;
    private int expires_in;
    private String username;

    /**
     * Passes restApiCallback to the base class; the two request methods here send their replies to
     * their own callback argument instead.
     */
    public ThirdModle(ICallback1 <BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public ThirdModle() {
    }

    //   验证unid是否绑定
    public void checkBind(String unionid, ICallback1<BaseRestApi> callback) {
        // unionid is concatenated unencoded, so a null unionid is sent as the text "null".
        baseRestApi = new BaseRestApi(SeverUrl.API_USER_BINDCHECK + "?unionid=" + unionid, false, "");
        ApiHelper.callApi(baseRestApi, callback);
    }

    //    绑定手机号
    public void bindPhone(String mobile, String captcha,String unionid,String openid,
                          String nickname,Integer sex, String headimgurl,ICallback1 <BaseRestApi> callback) {
        // The arguments are concatenated into the query string, with nickname and headimgurl
        // URL-encoded, so a null sex becomes the text "null". The reply goes to the callback argument.
        baseRestApi = new BaseRestApi(SeverUrl.API_USER_BINDMOBILE + "?mobile=" + mobile + "&captcha=" + captcha
                + "&unionid=" + unionid + "&openid=" + openid + "&nickname=" + encodeParam(nickname) + "&sex=" + sex + "&headimgurl=" + encodeParam(headimgurl),
                false, "");
        ApiHelper.callApi(baseRestApi, callback);
    }

    private static String encodeParam(String value) {
        // A null value is returned as null, and concatenating that null also yields "null" in the
        // query.
        if (value == null) {
            return null;
        }
        try {
            // URLEncoder encodes a space as "+" and non-ASCII characters as UTF-8 percent escapes,
            // so "Tom Lee" becomes "Tom+Lee".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so falling back to the raw value
            // is not expected to happen.
            return value;
        }
    }

    /**
     * Setters assign their argument as given, with no validation.
     */
    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * This setter and getNickname work on the public nickname field, unlike the other accessors,
     * which use private fields.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public int getCreatetime() {
        return createtime;
    }

    public int getGender() {
        return gender;
    }

    public String getAssistant() {
        return assistant;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getToken() {
        return token;
    }

    public int getScore() {
        return score;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getId() {
        return id;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getUsername() {
        return username;
    }
}
