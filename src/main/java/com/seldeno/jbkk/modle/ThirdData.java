/*
 * Serializable copy of a third-party profile taken from a ThirdModle. It also offers a bindPhone
 * request that sends its arguments, not these fields, to the bind-mobile endpoint.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ThirdData implements Serializable {
    private static final long serialVersionUID = -3832064207063240145L;

    public int sex;
    public String nickname;
    public String openid;
    public String unionid;
    public String headimgurl;

    /**
     * A null thirdModle throws NullPointerException. A missing (null) sex is kept as 0, the
     * profile's "unknown".
     */
    public ThirdData(ThirdModle thirdModle){
        this.sex = thirdModle.sex == null ? 0 : thirdModle.sex;
        this.nickname = thirdModle.nickname;
        this.openid = thirdModle.openid;
        this.unionid = thirdModle.unionid;
        this.headimgurl = thirdModle.headimgurl;
    }

    public void bindPhone(String mobile, String captcha,String unionid,String openid,
                          String nickname,Integer sex, String headimgurl,ICallback1 <BaseRestApi> callback) {
        // nickname and headimgurl are URL-encoded by enc; the other values are concatenated as
        // given, and the reply goes to callback.
        ApiHelper.callApi(new BaseRestApi(SeverUrl.API_USER_BINDMOBILE + "?mobile=" + mobile + "&captcha=" + captcha
                + "&unionid=" + unionid + "&openid=" + openid + "&nickname=" + enc(nickname) + "&sex=" + sex + "&headimgurl=" + enc(headimgurl),
                false, ""), callback);
    }

    private static String enc(String s) {
        try {
            // String.valueOf turns null into "null" before encoding; for example, "Tom Lee"
            // becomes "Tom+Lee".
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

}
