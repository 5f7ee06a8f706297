/*
 * Shows a web page in a titled or full-screen web view, set up entirely from intent extras. The
 * showWebview overloads build the intent, and the url, title and content extras come back as
 * fields injected by key. The getUrl, getContent and isAutoTitle overrides hand those fields to
 * the base activity. In onCreate, the landscape flag locks orientation and hides the system bars
 * before super.onCreate. After it, hideTitle chooses between a back-button title bar and a
 * full-screen or black-status-bar layout.
 */
package com.seldeno.jbkk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.BarUtils;
import com.calneren.record.util.NotchScreenUtil;

import org.droidparts.annotation.inject.InjectBundleExtra;

public class ShareWebviewActivity extends BaseShareWebViewActivity {
    /**
     * Each injection key must match the extra name used in showWebview.
     */
    @InjectBundleExtra(key = "url")
        private String url;

    @InjectBundleExtra(key = "title")
        private String title;

    @InjectBundleExtra(key = "content")
        private String content;

    @Override protected boolean setWhiteStatusBar() {
        // A missing hideTitle counts as false, which requests the white status bar.
        return !getIntent().getBooleanExtra("hideTitle",false);
    }

    public static void showWebview(Context context, String url, String title, String content) {
        Intent intent = new Intent(context, ShareWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    public static void showWebview(Context context, String url, String title, String content, boolean hideShare) {
        Intent intent = new Intent(context, ShareWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("hideShare", hideShare);
        context.startActivity(intent);
    }

    /**
     * Only this overload sets hideTitle and landscape; the shorter ones leave them out, so
     * onCreate reads both as false.
     */
    public static void showWebview(Context context, String url, String title, String content,
                                   boolean hideShare, boolean hideTitle, boolean landscape) {
        Intent intent = new Intent(context, ShareWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("hideShare", hideShare);
        intent.putExtra("hideTitle", hideTitle);
        intent.putExtra("landscape", landscape);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        boolean landscape = getIntent().getBooleanExtra("landscape",false);
        boolean hideTitle = getIntent().getBooleanExtra("hideTitle",false);
        if (landscape) {
            //requestWindowFeature(Window.FEATURE_NO_TITLE)必须放在setContentView之前
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            hideSysBar();
        }
        super.onCreate(savedInstanceState);
        if(!hideTitle){//显示标题栏
            showBack();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            hideRightImage();
        }else{//隐藏隐标题栏
            // With no title bar, the web view stops reserving room for the system bars and can
            // draw behind them.
            _webView.setFitsSystemWindows(false);
            // On a notched screen in portrait, the status bar stays visible but turns black; in
            // landscape or without a notch, the window goes full screen.
            if(NotchScreenUtil.checkNotchScreen(this) && !landscape){//带挖孔屏幕且竖屏时不全屏
                BarUtils.setStatusBarColor(this, Color.BLACK);
            }else {
                //全屏
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    private void hideSysBar() {
        final View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        // Each flag is OR-ed into the current visibility bits so the existing bits survive. The
        // version checks skip flags the running SDK lacks: hide-navigation needs API 16 and
        // immersive sticky needs API 19.
        if (Build.VERSION.SDK_INT >= 16) {
            uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(uiOptions);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override protected String getUrl() {
        return url;
    }

    @Override protected String getContent() {
        return content;
    }

    @Override protected boolean isAutoTitle() {
        // Only the exact title "auto" turns on automatic titling; any other value is used as a
        // fixed title.
        return "auto".equals(title);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
