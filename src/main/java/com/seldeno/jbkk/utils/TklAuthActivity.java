package com.seldeno.jbkk.utils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seldeno.jbkk.R;

import foundation.base.activity.BaseActivity;

/**
 * The Taobao authorisation page its callers hand over in the "url" extra, in a web view under a
 * title; back closes it.
 */
public class TklAuthActivity extends BaseActivity
{
    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_tkl_auth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("淘宝授权");
        WebView webView = findViewById(R.id.tklAuthWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
