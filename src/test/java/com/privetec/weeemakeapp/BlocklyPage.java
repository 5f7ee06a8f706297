package com.privetec.weeemakeapp;

import static org.robolectric.Shadows.shadowOf;

import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the block-coding page, which Robolectric's WebView does not run: it finishes loading and
 * then talks over the page's side of the WVJB bridge, as its script would.
 */
final class BlocklyPage {

    private final WVJBWebView webView;

    BlocklyPage(WVJBWebView webView) {
        this.webView = webView;
    }

    void finishLoading() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * The last message the app handed to the page's bridge.
     */
    JSONObject lastMessage() throws JSONException {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromJava(";
        if (script == null || !script.startsWith(prefix)) return null;
        return new JSONObject(script.substring(prefix.length(), script.length() - 2));
    }

    void call(String handlerName, Object data, String callbackId) throws JSONException {
        post(new JSONObject().put("handlerName", handlerName).put("data", data).putOpt("callbackId", callbackId));
    }

    void respond(String callbackId, Object data) throws JSONException {
        post(new JSONObject().put("responseId", callbackId).put("responseData", data));
    }

    private void post(JSONObject message) {
        ((WVJBWebView.BridgeInterface) shadowOf(webView).getJavascriptInterface(WVJBWebView.INTERFACE_NAME)).notice(message.toString());
        RobotTestSupport.idle(10);
    }
}
