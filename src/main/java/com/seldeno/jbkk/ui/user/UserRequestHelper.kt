/*
 * Builds requests for the user account endpoints and hands each one, with the caller's callback,
 * to ApiHelper.callApi. Parameters travel in one of three ways. Some go in query strings whose
 * values pass through enc. Some go in HttpParams forms built with createPostApi or set on the
 * request. Login sends a JSON body. Some calls pass false as a third argument to callApi and
 * others omit it. The class keeps no state of its own, and callers reach it through the single
 * shared instance.
 */
package com.seldeno.jbkk.ui.user

import android.util.Log
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.HttpParams
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.api.RestApi
import com.seldeno.jbkk.api.SeverUrl
import com.seldeno.jbkk.main.AppContext
import com.umeng.message.PushAgent
import foundation.callback.ICallback1
import java.io.File
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

class UserRequestHelper private constructor() {
    companion object {
        /**
         * Always returns the same instance; the holder object is initialised on first access,
         * which the JVM's class initialisation makes happen once.
         */
        fun getInstance() = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = UserRequestHelper()
    }

    /**
     * Percent-encodes as UTF-8, turning spaces into "+", so "a b&c" becomes "a+b%26c"; without it
     * an "&" in a value would split off a bogus query parameter.
     */
    private fun enc(value: String): String = URLEncoder.encode(value, "UTF-8")

    //获取个人信息
    fun getUserInfo(
        callback: ICallback1<BaseRestApi>?
    ) {
        var baseRestApi = BaseRestApi(
            SeverUrl.API_USER_INFO,
            RestApi.HttpMethod.GET
        )
        // Logs the request object and its URL at error level on every call.
        Log.e("baseRestApi==", baseRestApi.toString())
        Log.e("baseRestApi==", baseRestApi._url.toString())
        ApiHelper.callApi(baseRestApi, callback)
    }

    //发送短信
    fun sendCode(
        mobile: String,
        event: String,
        callback: ICallback1<BaseRestApi>?
    ) {
        ApiHelper.callApi(
            ApiHelper.createGetApi(
                SeverUrl.API_SMS_SEND + "?mobile=${enc(mobile)}&event=${enc(event)}",
                false, ""
            ), callback
        )
    }

    //人机检验
    fun checkCaptcha(
        lot_number: String,
        captcha_output: String,
        pass_token: String,
        gen_time: String,
        captchaId: String,
        mobile: String,
        event: String,
        callback: ICallback1<BaseRestApi>?
    ) {
        ApiHelper.callApi(
            ApiHelper.createGetApi(
                SeverUrl.API_SMS_CHECKIMAGE + "?lot_number=${enc(lot_number)}&" +
                        "captcha_output=${enc(captcha_output)}&pass_token=${enc(pass_token)}&gen_time=${enc(gen_time)}&" +
                        "captcha_id=${enc(captchaId)}&mobile=${enc(mobile)}&event=${enc(event)}",
                false, ""
            ), callback
        )
    }

    //注册
    fun register(
        userName: String,
        password: String,
        code: String,
        mobile: String,
        callback: ICallback1<BaseRestApi>?
    ) {
        // A POST form, so the password stays out of the URL.
        val params = HttpParams()
        params.put("username", userName)
        params.put("password", password)
        params.put("code", code)
        params.put("mobile", mobile)
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_REGISTER, params), callback)
    }

    //密码登录
    fun login(
        account: String?,
        password: String?,
        callback: ICallback1<BaseRestApi>?
    ) {
        var baseRestApi = BaseRestApi(
            SeverUrl.API_USER_LOGIN
        )
        // A null account or password leaves that key out, because JSONObject.put with a null value
        // removes the mapping.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("account", account)
            jsonObject.put("password", password)
            baseRestApi.setJsonObject(jsonObject)     //donnee body
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ApiHelper.callApi(baseRestApi, callback, false)
    }

    //验证码登录
    fun loginByCode(
        mobile: String,
        captcha: String,
        callback: ICallback1<BaseRestApi>?
    ) {
        ApiHelper.callApi(
            BaseRestApi(
                SeverUrl.API_USER_LOGIN_CODE + "?mobile=${enc(mobile)}&captcha=${enc(captcha)}",
                false, ""
            ), callback
        )
    }

    //退出登录
    fun logout() {
        // The empty lambda means the logout response is discarded; note the second constructor
        // argument is true here, unlike the other direct constructions.
        ApiHelper.callApi(BaseRestApi(SeverUrl.API_USER_LOGOUT, true, ""), {}, false)
    }

    //重置密码
    fun resetPsw(
        mobile: String,
        newpassword: String,
        captcha: String,
        callback: ICallback1<BaseRestApi>?
    ) {
        // A POST form, so the new password stays out of the URL.
        val params = HttpParams()
        params.put("mobile", mobile)
        params.put("newpassword", newpassword)
        params.put("captcha", captcha)
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.API_USER_RESETPSW, params), callback)
    }

    fun bindPushToken(isClearToken: Boolean) {
        val params = HttpParams()
        params.put("os", "android")
        params.put("user_id", AppContext.getInstance().appPref.userId)
        // When clearing, device_token is sent as an empty string; otherwise the push agent's
        // current registration id is sent.
        params.put("device_token", if (isClearToken) "" else PushAgent.getInstance(Utils.getApp()).registrationId)
        // the result of the binding request is ignored
        ApiHelper.callApi(ApiHelper.createPostApi(SeverUrl.BIND_PUSH_TOKEN, params), {
        }, false)
    }

    fun upload(path: String?, callback: ICallback1<BaseRestApi>?) {
        // A null path makes the File constructor throw NullPointerException before any request is
        // built.
        val file = File(path)
        val apIs = BaseRestApi(SeverUrl.API_COMMON_UPLOAD, RestApi.HttpMethod.POST, RestApi.RequestType.ParmQuest)
        val params = HttpParams()
        params.put("file", file)
        // The file travels under the key "file" through requestHttpParams rather than through
        // createPostApi.
        apIs.requestHttpParams = params
        ApiHelper.callApi(apIs, callback)
    }

    fun upDataInfo(
        avatar: String,
        username: String,
        nickname: String,
        bio: String,
        gender: Int,
        callback: ICallback1<BaseRestApi>?
    ) {
        ApiHelper.callApi(
            BaseRestApi(
                SeverUrl.API_USER_PROFILE + "?avatar=" + enc(avatar) + "&username=" + enc(username) +
                        "&nickname=" + enc(nickname) + "&bio=" + enc(bio) + "&gender=" + gender + "&id=4", false, ""
            ), callback
        )
    }

    fun getCompleteInfo(callback: ICallback1<BaseRestApi>?) {
        var httpParams = HttpParams()
        // The same fixed id 4 as in upDataInfo, sent here as a form field.
        httpParams.put("id", 4)
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_COMPLETE_INFORMATION, httpParams),
            callback,
            false
        )
    }
    fun getCheckUserIdentity(callback: ICallback1<BaseRestApi>?) {
        // Posts an empty form; the server works only from the request itself.
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_CHECK_USER_IDENTITY, HttpParams()),
            callback,
            false
        )
    }
    fun getSendVerification(phone:String,callback: ICallback1<BaseRestApi>?) {
        var httpParams = HttpParams()
        // The phone argument is sent under the key "mobile".
        httpParams.put("mobile",phone)
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_SEND_VERIFICATION, httpParams),
            callback
        )
    }
    fun getCheckCode(code:String,callback: ICallback1<BaseRestApi>?) {
        var httpParams = HttpParams()
        httpParams.put("code",code)
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_CHECK_CODE, httpParams),
            callback
        )
    }
    fun getUnfinished(callback: ICallback1<BaseRestApi>?) {
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_UNFINISHED, HttpParams()),
            callback
        )
    }
    fun getRemindTitle(callback: ICallback1<BaseRestApi>?) {
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_GET_REMIND_TITLE, HttpParams()),
            callback
        )
    }
    fun getCancelApplyFor(cancelValue:String,callback: ICallback1<BaseRestApi>?) {
        var httpParams = HttpParams()
        // cancelValue is sent under the key cancel_value.
        httpParams.put("cancel_value",cancelValue)
        ApiHelper.callApi(
            ApiHelper.createPostApi(SeverUrl.API_CANCEL_APPLY_FOR, httpParams),
            callback
        )
    }
}
