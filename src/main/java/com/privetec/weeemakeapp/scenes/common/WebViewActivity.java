/*
 * Shows a page in an in-app WebView with JavaScript on. start packs the title and address into the
 * launching Intent, onCreate reads them back, and the back button walks the page history before it
 * closes the screen.
 */
package com.privetec.weeemakeapp.scenes.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;

/**
 * Shows one web page under a title; the page's own links open inside it. The extras "TITLE" and
 * "URL" say which.
 */
public class WebViewActivity extends PriveTecActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weee_web_view);
        findViewById(R.id.btn_back).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("TITLE"));
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        // The on-screen back button and the system back key both come here, so each press steps
        // back one page until the history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
