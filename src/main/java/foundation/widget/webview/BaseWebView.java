/*
 * Forwards WebChromeClient progress and title callbacks, and each loadUrl(String) call, to one
 * ILoadURLListener held in a field. The field is read at every callback, so the listener can be
 * set or replaced after construction, and callbacks that arrive with none set are dropped. The
 * constructor that takes a ProgressView adds it as a full-width child 3dp high.
 */
package foundation.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * A WebView that reports its loads, progress and page titles to an ILoadURLListener and, when
 * given one, draws a ProgressView along its top.
 */
public class BaseWebView extends WebView {
    private ILoadURLListener loadURLListener;

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseWebView(Context context, ProgressView progressView) {
        super(context);
        // 3dp in pixels, which is 9px at density 3.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progressView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        init();
    }

    private void init() {
        // This is the only chrome client set here; a later setWebChromeClient call would replace
        // it and stop the progress and title reports.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (loadURLListener != null) {
                    loadURLListener.progress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (loadURLListener != null) {
                    loadURLListener.receivedTitle(title);
                }
            }
        });
    }

    public void setILoadURLListener(ILoadURLListener listener) {
        loadURLListener = listener;
    }

    @Override
    public void loadUrl(String url) {
        // load fires before loading begins, so the listener can reset its state first. Only this
        // overload reports; loadUrl with headers and loadData do not reach load.
        if (loadURLListener != null) {
            loadURLListener.load();
        }
        super.loadUrl(url);
    }
}
