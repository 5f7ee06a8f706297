package com.privetec.weeemakeapp.services.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose page and app call each other's handlers by name. Once a page has loaded, it
 * gets window.WebViewJavascriptBridge with registerHandler(name, fn(data, respond)) and
 * callHandler(name, data, onResponse). Messages are JSON objects, {handlerName, data, callbackId}
 * for a call and {responseId, responseData} for its answer: the page posts them to the app
 * through the WVJBInterface object, the app passes them to the page's _handleMessageFromJava.
 * Calls made before the page is ready wait for it. Handlers and answers run on the main thread.
 */
public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback<T> {
        void onResult(T result);
    }

    public interface WVJBHandler<T, R> {
        void handler(T data, WVJBResponseCallback<R> callback);
    }

    public static final String INTERFACE_NAME = "WVJBInterface";

    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},uid=0;"
            + "function send(m){" + INTERFACE_NAME + ".notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,r){var m={handlerName:n,data:d};"
            + "if(r){var id='js_'+(++uid);callbacks[id]=r;m.callbackId=id;}send(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var f=handlers[m.handlerName];if(!f)return;"
            + "f(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, WVJBHandler<Object, Object>> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback<Object>> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                evaluateJavascript(BRIDGE_JS, null);
                List<String> waiting = startupMessages;
                startupMessages = null;
                if (waiting != null) {
                    for (String message : waiting) dispatch(message);
                }
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        // A new page has no bridge until it has loaded.
        if (startupMessages == null) startupMessages = new ArrayList<>();
        super.loadUrl(url);
    }

    public void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    @SuppressWarnings("unchecked")
    public <T> void callHandler(String handlerName, Object data, WVJBResponseCallback<T> responseCallback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data == null ? JSONObject.NULL : data);
            if (responseCallback != null) {
                String callbackId = "java_" + (++uniqueId);
                callbacks.put(callbackId, (WVJBResponseCallback<Object>) responseCallback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        send(message.toString());
    }

    @SuppressWarnings("unchecked")
    public <T, R> void registerHandler(String handlerName, WVJBHandler<T, R> handler) {
        handlers.put(handlerName, (WVJBHandler<Object, Object>) handler);
    }

    private void send(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + message + ");", null);
    }

    /**
     * A message from the page: the answer to a call of ours, or a call of one of our handlers.
     * Answers come as text (null for none), whatever their JSON type.
     */
    private void receive(String json) {
        try {
            JSONObject message = new JSONObject(json);
            if (message.has("responseId")) {
                WVJBResponseCallback<Object> callback = callbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    Object data = message.opt("responseData");
                    callback.onResult(data == null || data == JSONObject.NULL ? null : data.toString());
                }
                return;
            }
            WVJBHandler<Object, Object> handler = handlers.get(message.optString("handlerName"));
            if (handler == null) return;
            String callbackId = message.optString("callbackId", null);
            Object data = message.opt("data");
            handler.handler(data == JSONObject.NULL ? null : data, result -> {
                if (callbackId == null) return;
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", result == null ? JSONObject.NULL : result);
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
                send(response.toString());
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * What the page sees as WVJBInterface. The page calls it on a background thread.
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void notice(String json) {
            mainHandler.post(() -> receive(json));
        }
    }
}
