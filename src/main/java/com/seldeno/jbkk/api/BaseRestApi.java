package com.seldeno.jbkk.api;

import com.lzy.okgo.model.HttpParams;

import foundation.enums.RestApiCode;

import org.json.JSONObject;

/**
 * The request every caller builds. A reply's "data" object is kept in responseData; code 1 (a 200 on
 * the wire) counts as success, any other code as a failure carrying msg. The listener is read when
 * the reply arrives, so it may be set after call().
 */
public class BaseRestApi extends RestApi {

    public JSONObject responseData;
    private BaseRestApiListener listener;

    /**
     * POST with the JSON body given by setJsonObject.
     */
    public BaseRestApi(String url) {
        super(url, HttpMethod.POST, RequestType.JsonQuest);
    }

    /**
     * The token is joined with '&' when url already carries a query, else with '?'.
     */
    public BaseRestApi(String url, HttpMethod method) {
        super(url, method, RequestType.ParmQuest, !url.contains("?"), "");
    }

    public BaseRestApi(String url, HttpMethod method, RequestType type) {
        super(url, method, type);
    }

    /**
     * GET of a url that carries its params; hasLans false joins the token with '&'.
     */
    public BaseRestApi(String url, boolean hasLans, String authorization) {
        super(url, HttpMethod.GET, RequestType.ParmQuest, hasLans, authorization);
    }

    public void setListener(BaseRestApiListener listener) {
        this.listener = listener;
    }

    public HttpParams getRequestHttpParams() {
        return requestHttpParams();
    }

    @Override
    protected void doSuccess(JSONObject response) {
        responseData = response.optJSONObject("data");
        if (code.getCodeInt() == 1) {
            onSuccess();
            if (listener != null) {
                listener.onSuccessed(this);
            }
        } else {
            onFail();
            if (listener != null) {
                listener.onFailed(this, code, msg);
            }
        }
    }

    @Override
    protected void onTimeout() {
        super.onTimeout();
        if (listener != null) {
            listener.onTimeout(this);
        }
    }

    @Override
    protected void onCancel() {
        super.onCancel();
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    @Override
    protected void onError(Exception error) {
        super.onError(error);
        if (listener != null) {
            listener.onError(this, error);
        }
    }

    public interface BaseRestApiListener {
        void onSuccessed(BaseRestApi object);

        void onFailed(BaseRestApi object, RestApiCode code, String message);

        void onError(BaseRestApi object, Exception e);

        void onTimeout(BaseRestApi object);

        void onCancelled(BaseRestApi object);
    }
}
