// Stand-in for OkGo's GetRequest (com.lzy.okgo.request): a GET whose params go into the query string.
package com.lzy.okgo.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class GetRequest<T> extends Request<T> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request.Builder builder() {
        StringBuilder full = new StringBuilder(url);
        try {
            for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new okhttp3.Request.Builder().url(full.toString()).get();
    }
}
