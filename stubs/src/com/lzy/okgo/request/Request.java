// Stand-in for OkGo's request base (com.lzy.okgo.request): collects params, headers and a tag, then runs the
// call on OkHttp's dispatcher and hands the outcome to the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

public abstract class Request<T> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    protected final HttpHeaders headers = new HttpHeaders();
    protected Object tag;

    protected Request(String url) {
        this.url = url;
    }

    public Request<T> params(HttpParams httpParams) {
        if (httpParams != null) {
            params.urlParamsMap.putAll(httpParams.urlParamsMap);
            params.fileParamsMap.putAll(httpParams.fileParamsMap);
        }
        return this;
    }

    public Request<T> params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Request<T> headers(HttpHeaders httpHeaders) {
        if (httpHeaders != null) {
            headers.headersMap.putAll(httpHeaders.headersMap);
        }
        return this;
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Method, URL and body of the request. */
    protected abstract okhttp3.Request.Builder builder();

    private Call newCall() {
        okhttp3.Request.Builder builder = builder().header("User-Agent", HttpHeaders.getUserAgent()).tag(tag);
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return OkGo.getInstance().getOkHttpClient().newCall(builder.build());
    }

    /** Runs the call on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return newCall().execute();
    }

    /**
     * No onStart is called on the callback before the request goes out, unlike OkGo, whose
     * callbacks hear onStart first; the StringCallback here has no such method.
     */
    public void execute(StringCallback callback) {
        enqueue(newCall(), callback, 0);
    }

    private void enqueue(Call call, StringCallback callback, int attempt) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (!failed.isCanceled() && attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(failed.clone(), callback, attempt + 1);
                } else {
                    deliver(callback, new Response<>(-1, e.getMessage(), null, e), false);
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? null : body.string();
                    // Here only a 2xx status reaches onSuccess; OkGo itself sends just 404 and 5xx
                    // statuses to onError and hands other bodies to onSuccess.
                    deliver(callback, new Response<>(response.code(), response.message(), text, null), response.isSuccessful());
                } catch (IOException e) {
                    onFailure(done, e);
                }
            }
        });
    }

    private static void deliver(StringCallback callback, Response<String> response, boolean success) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
