// Stand-in for OkGo's HttpException (com.lzy.okgo.exception): a failed request, described by its response.
package com.lzy.okgo.exception;

import com.lzy.okgo.model.Response;

public class HttpException extends RuntimeException {
    private final transient Response<?> response;

    public HttpException(Response<?> response) {
        super(response == null ? "network error" : response.getException() != null
                ? String.valueOf(response.getException().getMessage())
                : "HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response<?> response() {
        return response;
    }
}
