/*
 * Serializable holder that pairs a request object with its callback. The no-argument constructor
 * leaves both fields null, and baseRestApi is never set here, so callers assign it directly.
 */
package com.seldeno.jbkk.api;

import foundation.callback.ICallback1;

import java.io.Serializable;

public class BaseApiModel implements Serializable {
    private static final long serialVersionUID = 2357965532673486608L;
    public  BaseRestApi baseRestApi;
    public ICallback1<BaseRestApi> restApiCallback;

    public BaseApiModel(ICallback1<BaseRestApi> restApiCallback) {
        this.restApiCallback = restApiCallback;
    }

    public BaseApiModel() {
    }
}
