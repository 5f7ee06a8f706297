// Stand-in for OkGo's StringCallback (com.lzy.okgo.callback): receives the reply body as text, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    /** Network failure or an HTTP status outside 2xx. */
    public void onError(Response<String> response) {
    }

    /** Called last, after onSuccess or onError. */
    public void onFinish() {
    }
}
