/*
 * Base class for HTTP API calls made through OkGo. A subclass passes a URL, an HTTP method and a
 * request type to a constructor, which adds the stored user token to the URL and to the headers.
 * call() then sends a POST or GET with the subclass's JSON body, params and headers. The shared
 * StringCallback parses each response body as JSON, records code and msg, and logs the user out on
 * code 401 before reaching doSuccess. Transport errors and unparsable bodies go to doFailure,
 * which picks onTimeout, onCancel or onError, and subclasses read the _is* flags, code and msg
 * once a hook has run.
 */
package com.seldeno.jbkk.api;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.seldeno.jbkk.enums.ApIType;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.api.RestApiException;
import foundation.enums.RestApiCode;
import foundation.log.LogUtil;
import foundation.notification.NotificationCenter;
import foundation.util.AppUtils;
import foundation.util.JSONUtils;
import foundation.util.StringUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rest API基础类
 */
public abstract class RestApi {

    protected static final String Tag = "RestAPI";
    protected static final int TIMEOUT = 3000;  // 3秒超时
    // 处理接口地址，方法及超时时间
    protected HttpMethod _method;
    /**
     * Final request URL, set once by a constructor and possibly carrying the token as a query
     * parameter; call() replaces the token value with *** before logging it.
     */
    public String _url;
    /**
     * Outcome flags set by doFailure and the base on* hooks; every base hook sets _isCompleted,
     * and only the base onSuccess sets _isSuccessed.
     */
    protected boolean _isCancelled;
    protected boolean _isNoNet;
    protected boolean _isTimeout;
    protected boolean _isCompleted;
    protected boolean _isSuccessed;
    protected Exception _exception;
    /**
     * Set by cancel(); it does not stop the request and is read only in doFailure, so a cancelled
     * call whose response still arrives goes through doSuccess as usual.
     */
    private boolean _callCancel = false;
    private String tag = "";
    /**
     * Filled from the response's code field, with 200 stored as code 1; stays null if parsing
     * fails before it is assigned.
     */
    public RestApiCode code;
    public String msg;
    /**
     * Extra headers merged into every request by requestHeaders(); the constructors put the token
     * here when they use it.
     */
    protected HashMap<String, String> headers;

    {
        // Instance initializers run before constructor bodies, so this map already exists when a
        // constructor puts the token into it.
        headers = new HashMap<>();
    }


    /**
     * Decides whether call() sends a JSON body or parameter sets.
     */
    private RequestType requestType;
    private Map<String, String> requestParams;
    private HttpParams httpParams;
    private JSONObject jsonObject;


    /**
     * 初始化APIQuery
     */
    protected RestApi(String url, HttpMethod method, RequestType reqType) {

        this.requestType = reqType;
        this._method = method;

        // The token is read only here, so a token stored after construction does not reach this
        // request.
        String token = AppContext.getInstance().getAppPref().getUserToken();
        if (!StringUtil.isEmpty(token)) {
            // Assumes url has no query yet: 'x/list' becomes 'x/list?token=abc', and the same
            // token also goes into the token header.
            _url = url + String.format("?token=%s", token);
            headers.put("token", token);
        } else {
            _url = url;
        }

        // requestParams() can be overridden; a subclass override runs here, before that subclass's
        // own field initializers, so it must not depend on them.
        requestParams = requestParams();
    }

    /**
     * hasLans picks the separator: true appends '?token=…' to a bare URL, and false appends
     * '&token=…' to a URL that already has a query, e.g. 'x?id=1' becomes 'x?id=1&token=abc'.
     */
    protected RestApi(String url, HttpMethod method, RequestType reqType, Boolean hasLans, String authorization) {
        this.requestType = reqType;
        this._method = method;
        String token = AppContext.getInstance().getAppPref().getUserToken();
        if (!StringUtil.isEmpty(token)) {
            headers.put("token", token);
            if (hasLans) {
                this._url = url + String.format("?token=%s", token);
            } else {
                this._url = url + String.format("&token=%s", token);
            }

        } else {
            this._url = url;
        }
        requestParams = requestParams();
    }


    /**
     * The token is added only when hasAuthorization is true and a token is stored; otherwise
     * neither the URL nor the headers carry it.
     */
    protected RestApi(String url, HttpMethod method, RequestType requestType, boolean hasAuthorization) {
        this.requestType = requestType;
        this._method = method;
        String token = AppContext.getInstance().getAppPref().getUserToken();
        if (!StringUtil.isEmpty(token) && hasAuthorization) {
            this._url = url + String.format("?token=%s", token);
            headers.put("token", token);
        } else {
            this._url = url;
        }
        requestParams = requestParams();
    }

    /**
     * hasAuthorization gates the token, and isAddSignature chooses '?' (true) or '&' (false) as
     * the separator, in the same way as the hasLans constructor.
     */
    protected RestApi(String url, HttpMethod method, RequestType requestType, boolean hasAuthorization, boolean isAddSignature) {
        this.requestType = requestType;
        this._method = method;
        String token = AppContext.getInstance().getAppPref().getUserToken();
        if (!StringUtil.isEmpty(token) && hasAuthorization) {
            headers.put("token", token);
            if (isAddSignature) {
                this._url = url + String.format("?token=%s", token);
            } else {
                this._url = url + String.format("&token=%s", token);
            }

        } else {
            this._url = url;
        }
        requestParams = requestParams();
    }


    /**
     * Pretty-prints the body as JSON in every API type except prod.
     */
    protected void printResponse(String response) {
        if (SeverUrl.getApiType() != ApIType.prod) {
            LogUtils.json(response);
        }
    }


    /**
     * A free label for callers; call() tags the OkGo request with this object, not with this
     * string.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getTag() {
        return tag;
    }

    public void call() {
        call(true);
    }

    public void call(boolean async) {
        call(async, TIMEOUT);
    }

    /**
     * Only POST and GET are handled; any other HttpMethod throws RestApiException before anything
     * is sent.
     */
    public void call(boolean async, final int timeOut) {
        // 日志中隐藏token
        LogUtil.e("_url", _url == null ? null : _url.replaceAll("token=[^&]*", "token=***"));

        switch (_method) {

            case POST:
                // JSON POST: the body is requestJson(), an empty object unless setJsonObject
                // supplied one. If building it throws JSONException, the stack trace is printed
                // and no request or callback follows, so every flag stays false.
                if (requestType == RequestType.JsonQuest) {
                    try {
                        OkGo.<String>post(_url)
                                .upJson(requestJson())
                                .headers(requestHeaders())
                                .tag(this)
                                .execute(getStrijngCallBack());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (requestType == RequestType.ParmQuest) {
                    // Form POST: entries from both httpParams and requestParams are added to the
                    // same request.
                    if (requestHttpParams() != null) {
                        OkGo.<String>post(_url)
                                .params(requestHttpParams())
                                .params(requestParams())
                                .headers(requestHeaders())
                                .tag(this)
                                .execute(getStrijngCallBack());
                    } else {
                        OkGo.<String>post(_url)
                                .params(requestParams())
                                .headers(requestHeaders())
                                .tag(this)
                                .execute(getStrijngCallBack());
                    }

                }

                break;
            case GET:
                // A JSON GET sends no body and no params, so any parameters must already be in
                // _url.
                if (requestType == RequestType.JsonQuest) {

                    OkGo.<String>get(_url)
                            .headers(requestHeaders())
                            .tag(this)
                            .execute(getStrijngCallBack());

                } else if (requestType == RequestType.ParmQuest) {

                    if (requestHttpParams() != null) {
                        OkGo.<String>get(_url)
                                .params(requestHttpParams())
                                .params(requestParams())
                                .headers(requestHeaders())
                                .tag(this)
                                .execute(getStrijngCallBack());
                    } else {
                        OkGo.<String>get(_url)
                                .params(requestParams())
                                .headers(requestHeaders())
                                .tag(this)
                                .execute(getStrijngCallBack());
                    }

                }
                break;
            default:
                throw new RestApiException("不支持的HTTP方法");
        }

    }


    /**
     * By default an invalid token is treated like onFail, which only marks the call completed.
     */
    protected void onInvalidToken() {
        this.onFail();
    }

    public void cancel() {
        _callCancel = true;
    }

    public boolean isCancelled() {
        return _isCancelled;
    }

    public boolean isNoNet() {
        return _isNoNet;
    }

    public boolean isTimeout() {
        return _isTimeout;
    }

    public boolean isSuccessed() {
        return _isSuccessed;
    }

    public boolean isCompleted() {
        return _isCompleted;
    }

    public Exception exception() {
        return _exception;
    }

    /**
     * Runs for every parsed response, including 401 and other non-200 codes, so onSuccess
     * overrides must check code before using the data.
     */
    protected void doSuccess(JSONObject response) {
        this.onSuccess();
    }

    protected void doFailure(Exception error) {
        this._isCompleted = true;
        this._exception = error;

        // Timeouts and refused connections count as timeout even if cancel() was called: the
        // exception is dropped, so exception() returns null, and onTimeout runs.
        if (error instanceof TimeoutException || error instanceof ConnectException || error instanceof SocketTimeoutException) {
            this._isTimeout = true;
            this._exception = null;


            onTimeout();
        } else if (_callCancel) {
            this._isCancelled = true;
            this.onCancel();
        } else {
            this.onError(error);
        }
    }

    // 派生类请覆写该方法完成数据解析并处理回调事件
    protected void onSuccess() {
        // An override that skips super leaves isCompleted and isSuccessed false.
        this._isCompleted = true;
        this._isSuccessed = true;
        Map<String, Object> spotMap = new HashMap<>();
        spotMap.put("action", this.getClass().getName());
    }

    /**
     * Creates the JSON body on first use and returns the same object after that, so a subclass can
     * fill it before call().
     */
    public JSONObject requestJson() throws JSONException {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
            return jsonObject;
        }
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }


    protected void onFail() {
        this._isCompleted = true;
    }

    // Http逻辑：所有Http回调方法的默认实现, 派生类可以覆写该方法以特殊对待某些特殊事件.
    protected void onCancel() {
        _isCompleted = true;
        _isCancelled = true;
        Map<String, Object> spotMap = new HashMap<>();
        spotMap.put("action", this.getClass().getName());
    }

    protected void onTimeout() {
        _isCompleted = true;
        _isTimeout = true;
        Map<String, Object> spotMap = new HashMap<>();
        spotMap.put("action", this.getClass().getName());
    }

    protected void onError(final Exception error) {
        _isCompleted = true;
        _exception = error;
    }


    // 传统Http接口的HttpHeader定义
    public HttpHeaders requestHeaders() {
        HttpHeaders headers = new HttpHeaders();

        HashMap<String, String> mHeaders = this.headers;

        if (mHeaders != null && mHeaders.size() > 0) {

            // Copies only the pairs that CommonUtils.isEmptyText does not reject, then sets
            // DeviceType on every request.
            for (String key : mHeaders.keySet()) {
                String value = mHeaders.get(key);
                if (!CommonUtils.isEmptyText(key, value)) {
                    headers.put(key, value);
                }

            }
        }
        headers.put("DeviceType", AppUtils.getDeviceType());
        // The top activity is looked up only for the debug log line.
        Activity activity = ActivityUtils.getTopActivity();
        LogUtils.d("requestHeaders" + " DeviceType = " + AppUtils.getDeviceType()
                + ", isInMagicWindow = " + AppUtils.isInMagicWindow(activity)
                + ", topActivity = " + activity);

        return headers;
    }

    // 传统Http接口的Query参数定义
    public Map<String, String> requestParams() {
        // Creates the map on first use, so even after setRequestParams(null) a fresh empty map is
        // returned.
        if (requestParams == null) {
            requestParams = new HashMap<>();
        }
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    /**
     * Same lazy creation as requestParams(), so this never returns null.
     */
    public HttpParams requestHttpParams() {
        if (httpParams == null) {
            httpParams = new HttpParams();
        }
        return httpParams;
    }

    public void setRequestHttpParams(HttpParams requestParams) {
        this.httpParams = requestParams;
    }

    /**
     * 请求数据的回调
     */
    public StringCallback getStrijngCallBack() {

        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The body must be a JSON object; anything else raises JSONException, which
                    // goes to doFailure and so to onError unless cancel() was called.
                    JSONObject result = new JSONObject(response.body());
                    printResponse(response.body());
                    // 1 is passed as the fallback when the body has no code field.
                    int code = JSONUtils.getInt(result, "code", 1);
                    // 401 means the session was taken over elsewhere: the user is logged out and a
                    // login_out notification is posted, and doSuccess still runs afterwards.
                    if (code == 401) {
                        RestApi.this.msg = "您的账号在别处登录,如非本人操作,请尽快修改密码";
                        AppContext.getInstance().logout();
                        NotificationCenter.defaultCenter.postNotification("login_out", true);
                    } else if (code != 200) {
                        RestApi.this.msg = JSONUtils.getString(result, "msg", "服务器异常");
                    } else {
                        // On 200, msg is read with getString, which throws JSONException when it
                        // is absent, so a 200 body without msg ends in doFailure. The same holds
                        // when a 登录成功 body lacks data or data.level.
                        String msgText = result.getString("msg");
                        if (msgText != null && msgText.equals("登录成功")) {
                            JSONObject data = result.getJSONObject("data");
                            data.getInt("level");
                        }
                        RestApi.this.msg = JSONUtils.getString(result, "msg", "服务器异常");
                    }

                    // 200 is stored as code 1, so subclasses treat code 1 as success; e.g.
                    // {code:200} gives createCode(1), while {code:500} is passed to createCode
                    // unchanged.
                    RestApi.this.code = RestApiCode.createCode(code);
                    if (RestApi.this.code.getCodeInt() == 200) {
                        RestApi.this.code = RestApiCode.createCode(1);
                    }
                    RestApi.this.doSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    RestApi.this.doFailure(e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogUtils.e("http error msg:" + response.message());
                // A failed response reaches doFailure as an HttpException built from that
                // response.
                RestApi.this.doFailure(new HttpException(response));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                LogUtils.d("http onFinish");
            }
        };

    }


    /**
     * ParmQuest sends requestHttpParams and requestParams; JsonQuest sends requestJson as the POST
     * body and nothing extra on GET.
     */
    public enum RequestType {
        ParmQuest,
        JsonQuest,
    }


    /**
     * HTTP方法
     */
    public enum HttpMethod {
        POST,
        DELETE,
        GET,
        PUT,
        OPTIONS,
        HEAD,
        PATCH,
        TRACE,
        CONNECT,
    }


}
