/*
 * Shows the page at the intent's "url" with JavaScript enabled, under a title taken from the
 * intent's "title". showWebview builds that intent. Page load progress drives progressView. The
 * back arrow walks back through the web history and closes the screen only when no history is
 * left.
 */
package foundation.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;

import foundation.widget.webview.BaseWebView;
import foundation.widget.webview.ProgressView;

/**
 * A web page with a title and a back arrow.
 */
public class SimpleWebviewActivity extends BaseActivity {
    private BaseWebView webView;
    private ProgressView progressView;

    public static void showWebview(Context context, String url, String title) {
        Intent intent = new Intent(context, SimpleWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected View onCreateContentView() {
        // This runs inside super.onCreate, so webView already exists when onCreate configures it
        // below.
        progressView = new ProgressView(this);
        webView = new BaseWebView(this, progressView);
        return webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle(getIntent().getStringExtra("title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar hides only at 100: for example, 45 shows it at 45 and 100 hides it.
                progressView.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webView.destroy();
        super.onDestroy();
    }
}
