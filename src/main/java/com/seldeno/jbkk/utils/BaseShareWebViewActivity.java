/*
 * Hosts a WebView page for the URL a subclass supplies, adds a share or link action to the title
 * bar, and exposes a JavaScript bridge named JBKKJSInterface through which the page asks for
 * shares, payments, navigation, stored flags and link-conversion actions. onCreate configures the
 * view and installs the navigation client, the first onResume loads getUrl(), and onDestroy tears
 * the view down. Bridge calls set shared fields such as showShare and _link, which goNext reads
 * when the right title-bar item is tapped. Page script callbacks only run under names that pass
 * isCallbackName, and the login token goes into the user agent only for pages on the app's own
 * hosts.
 */
package com.seldeno.jbkk.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.modle.TKLInfoModel;
import com.seldeno.jbkk.modle.UserModel;
import com.seldeno.jbkk.share.ShareEntity;
import com.seldeno.jbkk.share.ShareHelper;
import com.seldeno.jbkk.ui.home.HomeRequestHelper;
import com.seldeno.jbkk.widget.LicensePolicyDialog;
import com.seldeno.jbkk.widget.TaoAuthDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;
import foundation.helper.DialogHelper;
import foundation.log.LogUtil;
import foundation.notification.NotificationListener;
import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;
import foundation.widget.popview.BottomView;
import foundation.widget.webview.BaseWebView;
import foundation.widget.webview.ILoadURLListener;
import foundation.widget.webview.ProgressView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 针对有分享的页面应做分享处理
 */
public abstract class BaseShareWebViewActivity extends BaseActivity implements ILoadURLListener {

    /**
     * Makes onResume load the page only on the first resume, so returning to the activity does not
     * reload it.
     */
    private boolean _firstResume = true;
    /**
     * Set true when each page starts loading and false when the WebView reports an error, so it
     * reflects only the most recent load.
     */
    private boolean _loadSuccess = false;
    /**
     * Last title passed to setTitle, including the auto marker, which is stored here but not
     * displayed.
     */
    private String _title;
    /**
     * Route target the page supplies through isHideShareAction when the share icon is replaced by
     * a text action; goNext opens it.
     */
    private String _link;
    private ProgressView progressView;
    /**
     * Script function name to call after a login notification; set only through setCallback's name
     * check and cleared after one use.
     */
    private String loginCallback;
    /**
     * When true, tapping the right title-bar item shares instead of opening _link; the page
     * toggles it through isHideShareAction.
     */
    protected boolean showShare = false;

    /**
     * Title value treated as a marker rather than text: setTitle records it but does not display
     * it.
     */
    public static final String AUTO_TITLE = "auto";
    // 页面存取的本地标识符放在这个前缀下，与应用自己的设置分开
    private static final String PAGE_FLAG_PREFIX = "h5flag_";
    /**
     * Created in onCreateContentView and set to null in onDestroy.
     */
    protected BaseWebView _webView;

    /**
     * Subclasses return false to hide the progress bar; checked once when the content view is
     * built.
     */
    protected boolean showProgress() {
        return true;
    }
   
    /**
     * Page address: loaded on first resume, used as the default share link, and supplying the host
     * that isOwnPage accepts when withOpened is set; an empty value skips loading.
     */
    protected abstract String getUrl();

    /**
     * Default intro text for shares when the page gives none.
     */
    protected abstract String getContent();

    /**
     * When true, titles the page reports through receivedTitle replace the bar title; when false,
     * onCreate applies the stored _title instead.
     */
    protected abstract boolean isAutoTitle();

    /**
     * Loading is driven from onResume, so this listener callback does nothing.
     */
    @Override
    public void load() {
    }

    /**
     * Steps back through the WebView history and closes the activity only once there is no earlier
     * page.
     */
    @Override
    protected void goBack() {
        if (_webView.canGoBack()) {
            _webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Right title-bar action: with sharing on, it asks the page for a share config through
     * nativeShareAction() and falls back to defaults; otherwise it opens the page-supplied _link,
     * doing nothing if none was set.
     */
    @Override
    protected void goNext() {
        if (showShare) {
            //分享
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                share();
                return;
            }
            // The script result arrives JSON-encoded, so a page returning the text {"title":"A"}
            // comes back wrapped in quotes with each inner quote escaped; removing every backslash
            // and the outer quotes leaves {"title":"A"}. Backslashes inside the values are removed
            // as well.
            _webView.evaluateJavascript("javascript:nativeShareAction()", value -> {
                if (value != null && !value.isEmpty()) {
                    String config = value.replaceAll("\\\\", "");
                    if (config.startsWith("\"")) {
                        config = config.substring(1);
                    }
                    if (config.endsWith("\"")) {
                        config = config.substring(0, config.length() - 1);
                    }
                    // Missing keys fall back: link to getUrl(), intro to getContent(), and title
                    // and image to empty text.
                    String link = JsonUtils.getString(config, "link", getUrl());
                    String shareImageUrl = JsonUtils.getString(config, "img", "");
                    ShareEntity entity = ShareEntity.createLinkEntity(JsonUtils.getString(config, "title", ""),
                            JsonUtils.getString(config, "intro", getContent()), link, shareImageUrl);
                    entity.setStatisticsTarget(link);

                    entity.setStatisticsType("link");
                    ShareHelper.getInstance().showSharePopupWindow(BaseShareWebViewActivity.this, entity, null);
                } else {
                    share();
                }
            });
            return;
        }
        // With sharing off, the right item works as a link to the route the page supplied.
        if (!TextUtils.isEmpty(_link)) {
            //跳转H5指定页面
            JumpActivityManager.getInstance().startRoutePage(BaseShareWebViewActivity.this, _link);
        }
    }

    /**
     * Shares the page URL and getContent() with an empty title and image, tagged as a link share.
     */
    private void share() {
        ShareEntity entity = ShareEntity.createLinkEntity("", getContent(), getUrl(), "");
        entity.setStatisticsTarget(getUrl());
        entity.setStatisticsType("link");

        ShareHelper.getInstance().showSharePopupWindow(BaseShareWebViewActivity.this, entity, null);
    }

    /**
     * Always records the title, but shows it only when it is not the auto marker and the launching
     * intent has no hideTitle flag set to true.
     */
    @Override
    protected void setTitle(String title) {
        _title = title;
        if (!AUTO_TITLE.equals(title) && !getIntent().getBooleanExtra("hideTitle", false))
            super.setTitle(title);
    }

    /**
     * Builds the progress bar and the WebView that drives it, and registers this activity as the
     * load listener so progress and receivedTitle are called back here.
     */
    @Override
    protected View onCreateContentView() {
        progressView = new ProgressView(this);
        if (!showProgress())
            progressView.setVisibility(View.GONE);
        _webView = new BaseWebView(this, progressView);
        _webView.setILoadURLListener(this);
        _webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return _webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With fixed titles the stored _title is applied now; with auto titles the bar waits for
        // receivedTitle.
        if (!isAutoTitle())
            setTitle(_title);

        WebSettings webSettings = _webView.getSettings();
        // Colour 0 is a fully transparent ARGB value, so the activity background shows through
        // until the page paints.
        _webView.setBackgroundColor(0); //此处透明
        webSettings.setUseWideViewPort(true);
        _webView.setBackgroundColor(0); //此处透明
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应窗口大小
        webSettings.setJavaScriptEnabled(true);
        // 长按监听
        _webView.setOnLongClickListener(v -> {
            handleLongClick();
            return false;
        });
        // Shows a loading overlay while a page loads and tracks whether that load reported an
        // error.
        _webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Resetting to true at each start keeps an error from an earlier page from marking
                // the current one as failed.
                showLoading("正在加载页面…");
                _loadSuccess = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                if (_loadSuccess) {
                    if (BaseShareWebViewActivity.this._title != null) {
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                _loadSuccess = false;
            }
        });
        // Second pass of settings on the same object; where a setting is set twice, the later call
        // decides its value.
        WebSettings set = _webView.getSettings();
        set.setLoadWithOverviewMode(true);
        set.setJavaScriptEnabled(true);
        set.setUseWideViewPort(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置是否启用地理定位
        set.setGeolocationEnabled(true);
        // 设置启用HTML5 Web Storage
        set.setDomStorageEnabled(true);
        // 设置启用数据库
        set.setDatabaseEnabled(true);
        set.setUseWideViewPort(true);
        set.setAllowFileAccess(true); // true表示申请应用程序的WebView可以读取File
        set.setLoadWithOverviewMode(true);
        set.setPluginState(WebSettings.PluginState.ON); // 一般启用
        // This later cache mode replaces LOAD_DEFAULT, so pages are fetched from the network
        // rather than the cache.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE); //不使用缓存，从网络加载
        // The suffix is computed once here, so the token is included only if the user is already
        // logged in and getUrl() is on an own host; onNotification appends it again after a later
        // login.
        set.setUserAgentString(set.getUserAgentString() + getExtraUA()); //用户代理，服务器交互
        LogUtil.d("web userAgent = " + set.getUserAgentString());
        //支持缩放
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(true); //启用内置缩放
        set.setDisplayZoomControls(false);  //不显示webview缩放按钮

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启兼容混合模式：https页面可载入http图片和媒体，不载入http脚本
            _webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //设置js可用
        _webView.getSettings().setJavaScriptEnabled(true);
        //注册供H5调用的JS接口
        _webView.addJavascriptInterface(new JavaScriptInterface(), "JBKKJSInterface");
        // Decides where each navigation goes: returning false keeps it in this WebView, and
        // returning true means the app handled it.
        _webView.setWebViewClient(new WebViewClient() {
            //拦截非http(s)链接；外站http(s)链接交给系统浏览器，不在带JS接口的页面中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                LogUtils.d("shouldOverrideUrlLoading url:" + url);
                if ((url.startsWith("http:") || url.startsWith("https:")) && isOwnPage(url, true)) {
                    return false;
                }

                //App内路由跳转
                if (RouteParse.getInstance().shouldInterceptUrl(url)) {
                    // Routes the app recognises open natively and the WebView does not navigate.
                    RouteParse.getInstance().parseUri(BaseShareWebViewActivity.this, url);

                    return true;
                }

                // Otherwise allow the OS to handle things like tel, mailto, etc
                try {
                    // Everything else, including http or https links to other hosts, goes to the
                    // system as ACTION_VIEW; if nothing can handle it, the exception is logged and
                    // the navigation is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /**
     * Methods the page calls by name. WebView runs them on a background thread, not the UI thread,
     * which is why view work here is posted with ViewUtils.runOnUiThread; each takes a JSON
     * string.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void showInviteShareView(String data) {
            // Title and image are passed to the image share screen without checking them for empty
            // values.
            String shareText = JsonUtils.getString(data, "title"); //分享文案
            String shareImageUrl = JsonUtils.getString(data, "shareImageUrl"); //分享图标

            JumpActivityManager.getInstance().toImageShareActivity(BaseShareWebViewActivity.this, shareText, shareImageUrl);
        }

        @JavascriptInterface
        public void isHideShareAction(String data) {
            // A missing isHide reads as 0, which turns sharing on; 1 shows a text action with the
            // given colour and stores its link without changing showShare; any other value, such
            // as 2, turns sharing off and hides the icon.
            int isHide = JsonUtils.getInt(data, "isHide", 0);
            if (isHide == 1) {
                String title = JsonUtils.getString(data, "title");
                String titleColor = JsonUtils.getString(data, "titleColor");

                _link = JsonUtils.getString(data, "link");
                // setRightTitle changes views, so it is posted to the UI thread.
                ViewUtils.runOnUiThread(() -> setRightTitle(title, titleColor));
                return;
            }

            showShare = (isHide == 0);
            updateShare();
        }

        @JavascriptInterface
        public void showShareWindow(String data) {
            // Builds a share entity of the requested type and opens the share picker; if a type's
            // required field is empty, no entity is built and nothing is shown.
            String shareType = JsonUtils.getString(data, "type");
            if (CommonUtils.isEmptyText(shareType)) {
                return;
            }
            ShareEntity entity = null;
            switch (shareType) {
                case "link":
                    String title = JsonUtils.getString(data, "title");
                    String intro = JsonUtils.getString(data, "intro");
                    String link = JsonUtils.getString(data, "link");
                    String image = JsonUtils.getString(data, "image");
                    if (!CommonUtils.isEmptyText(link)) {
                        entity = ShareEntity.createLinkEntity(title, intro, link, image);
                        entity.setStatisticsTarget(link);
                    }
                    break;
                case "text":
                    String text = JsonUtils.getString(data, "text");
                    if (!CommonUtils.isEmptyText(text)) {
                        entity = ShareEntity.createTextEntity(text);
                        entity.setStatisticsTarget(text);
                    }
                    break;

                case "image":
                    String imagePth = JsonUtils.getString(data, "image");
                    if (!CommonUtils.isEmptyText(imagePth)) {
                        entity = ShareEntity.createImageEntity(imagePth);
                        entity.setStatisticsTarget(imagePth);
                    }
                    break;
                // Copies the text to the clipboard if present and launches the app with this
                // package name, without opening the share picker.
                case "empty":
                    String value = JsonUtils.getString(data, "text");
                    if (!TextUtils.isEmpty(value)) {
                        CommonUtils.setClipboardText(BaseShareWebViewActivity.this, value);
                    }
                    AppUtils.launchApp("com.tencent.mm");

                    break;
                default:
                    break;
            }
            if (entity != null) {
                entity.setStatisticsType("link");
                ShareHelper.getInstance().showSharePopupWindow(BaseShareWebViewActivity.this, entity, null);
            }
        }

        @JavascriptInterface
        public void shareAction(String data) {
            String shareType = JsonUtils.getString(data, "type");
            String value;
            if (CommonUtils.isEmptyText(shareType)) {
                return;
            }

            ShareEntity entity = null;
            switch (shareType) {
                case "link":
                    String title = JsonUtils.getString(data, "title");
                    String intro = JsonUtils.getString(data, "intro");
                    String link = JsonUtils.getString(data, "link");
                    String image = JsonUtils.getString(data, "image");
                    if (!CommonUtils.isEmptyText(link)) {
                        entity = ShareEntity.createLinkEntity(title, intro, link, image);
                        entity.setStatisticsTarget(link);
                    }
                    break;
                case "text":
                    String text = JsonUtils.getString(data, "text");
                    if (!CommonUtils.isEmptyText(text)) {
                        entity = ShareEntity.createTextEntity(text);
                        entity.setStatisticsTarget(text);
                    }
                    break;

                case "image":
                    String imagePth = JsonUtils.getString(data, "image");
                    if (!CommonUtils.isEmptyText(imagePth)) {
                        entity = ShareEntity.createImageEntity(imagePth);
                        entity.setStatisticsTarget(imagePth);
                    }
                    break;
                case "empty":

                    value = JsonUtils.getString(data, "text");
                    if (!TextUtils.isEmpty(value)) {
                        CommonUtils.setClipboardText(BaseShareWebViewActivity.this, value);
                    }
                    AppUtils.launchApp("com.tencent.mm");

                    break;
                case "miniProgram":
                    String webpageUrl = JsonUtils.getString(data, "webpageUrl");
                    String miniTitle = JsonUtils.getString(data, "title");
                    String miniIntro = JsonUtils.getString(data, "intro");
                    String miniPath = JsonUtils.getString(data, "link");
                    String miniImage = JsonUtils.getString(data, "image");
                    String userName = JsonUtils.getString(data, "userName");
                    // The mini-program path in link is the only required field; the other values
                    // are passed on as read, even when empty.
                    if (!CommonUtils.isEmptyText(miniPath)) {
                        entity = ShareEntity.createMinEntity(webpageUrl, miniImage, miniTitle, miniIntro, miniPath, userName);
                        entity.setStatisticsTarget(miniPath);
                    }
                    break;

                default:
                    break;
            }
            if (entity != null) {
                entity.setStatisticsType("link");


                String platformString = JsonUtils.getString(data, "platform");
                if (!CommonUtils.isEmptyText(platformString)) {
                    if ("WEIXIN".equals(platformString)) {
                        ShareHelper.getInstance().share(BaseShareWebViewActivity.this, entity, SHARE_MEDIA.WEIXIN, null);
                    } else if ("WEIXIN_CIRCLE".equals(platformString)) {
                        ShareHelper.getInstance().share(BaseShareWebViewActivity.this, entity, SHARE_MEDIA.WEIXIN_CIRCLE, null);
                    }
                }

            }
        }

        @JavascriptInterface
        public void saveImage(String data) {
            String shareImageUrl = JsonUtils.getString(data, "image"); //分享图片地址
            // Images are downloaded only when the page gives a non-empty address.
            if (!CommonUtils.isEmptyText(shareImageUrl)) {
                DownloadSaveImg.getInstance().downloadImg(BaseShareWebViewActivity.this, shareImageUrl);
            }
        }

        /**
         * webView 支付
         */
        @JavascriptInterface
        public void CalnerenWapPay(String payData) {
            // The payment payload is passed on as is; its result comes back through
            // onActivityResult, which hands it to the same helper.
            PingPlayHelper.INSTANCE.payment(BaseShareWebViewActivity.this, payData);
        }

        /**
         * 关闭页面
         */
        @JavascriptInterface
        public void closePage() {
            finish();
        }

        /**
         * 尝试跳转H5指定页面
         */
        @JavascriptInterface
        public void openRoutePage(String data) {
            // close only takes effect when a URL was given: with close set to 1, this page
            // finishes after starting the route.
            String url = JsonUtils.getString(data, "url");
            int close = JsonUtils.getInt(data, "close");
            if (!CommonUtils.isEmptyText(url)) {
                JumpActivityManager.getInstance().startRoutePage(BaseShareWebViewActivity.this, url);
                if (close == 1) {
                    finish();
                }
            }
        }

        /**
         * 存储本地标识符
         */
        @JavascriptInterface
        public void saveFlag(String data) {
            // Flags are stored under h5flag_ plus the key, so key "seen" becomes "h5flag_seen"; an
            // empty value is stored, while a missing key or a null value is ignored.
            String key = JsonUtils.getString(data, "key");
            String value = JsonUtils.getString(data, "value");
            if (!CommonUtils.isEmptyText(key) && value != null) {
                AppContext.getInstance().getAppPref().setStringData(PAGE_FLAG_PREFIX + key, value);
            }
        }

        /**
         * 获取本地标识符
         */
        @JavascriptInterface
        public void takeFlag(String data) {
            // Needs a non-empty key and a callback that is a plain function name. For key "seen"
            // with stored value "1" and callback "onFlag", it runs
            // javascript:onFlag({"seen":"1"}); a missing flag is returned as "".
            Map<String, String> map = new HashMap<>();
            String key = JsonUtils.getString(data, "key");
            String callBack = JsonUtils.getString(data, "callback");
            if (!CommonUtils.isEmptyText(key, callBack) && isCallbackName(callBack)) {
                map.put(key, AppContext.getInstance().getAppPref().getStringData(PAGE_FLAG_PREFIX + key, ""));
                // loadUrl has to run on the UI thread, not the bridge thread.
                ViewUtils.runOnUiThread(() -> _webView.loadUrl("javascript:" + callBack + "(" + GsonUtils.toJson(map) + ")"));
            }
        }

        /**
         * 跳转第三方应用
         */
        @JavascriptInterface
        public void openScheme(String data) {
            // Opens any scheme URL through the system; if no app can handle it, the user sees a
            // toast.
            String url = JsonUtils.getString(data, "url");
            if (!CommonUtils.isEmptyText(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    ToastManager.manager.show("跳转失败，未安装此应用");
                }
            }
        }

        /**
         * 是否需要授权
         */
        @JavascriptInterface
        public void showAuthDialog(String data) {
            // Only type "kkg" is handled, and only until the policy is accepted: the first button
            // stores acceptance so the dialog is not shown again, and the second closes both the
            // dialog and this page.
            String type = JsonUtils.getString(data, "type");
            if ("kkg".equals(type)) {
                if (!AppContext.getInstance().getAppPref().getKKGLicensePolicyTag()) {
                    LicensePolicyDialog dialog = new LicensePolicyDialog(mContext);
                    dialog.setClickListener(v -> {
                        dialog.dismiss();
                        AppContext.getInstance().getAppPref().setKKGLicensePolicyTag(true);
                    }, v -> {
                        dialog.dismiss();
                        finish();
                    });
                    dialog.setKkg(true);
                    dialog.show();
                    // The dialog width is 60% of the screen width on tablets and 80% otherwise, so
                    // a 1080-pixel-wide phone gets 864 pixels.
                    DialogHelper.setDialogWindowAttr(dialog, mContext, (int) (DeviceUtils.getScreenWidth(mContext) * (foundation.util.AppUtils.isTablet() ? 0.6 : 0.8)));
                }
            }
        }


        /**
         * 操作淘宝联盟 口令
         */
        @JavascriptInterface
        public void tklAction(String data) {
            // If the server returns an auth URL, it shows the auth dialog; otherwise it acts on
            // the page's relation data when RelationId is positive and config is present, and if
            // not, it asks the server to generate that data first.
            TKLInfoModel infoModel = GsonUtils.fromJson(data, TKLInfoModel.class);
            if (infoModel != null && infoModel.tk_info != null) {
                try {

                    HomeRequestHelper.Companion.getInstance().makeTKLAuthUrl(infoModel.type, infoModel.tk_info.Channel, result -> {
                        if (ApiHelper.filterError(result)) {
                            String authUrl = JsonUtils.getString(result.responseData, "Url");
                            if (!TextUtils.isEmpty(authUrl)) {
                                //授权连接
                                ViewUtils.runOnUiThread(() -> {
                                    // The callback's thread is not fixed here, so the dialog is
                                    // posted to the UI thread.
                                    TaoAuthDialog.show(BaseShareWebViewActivity.this, (dialog, which) -> {
                                        dialog.dismiss();
                                        String tbType;
                                        // The first installed package wins; tbType is only checked
                                        // for null, and with neither app installed a toast
                                        // replaces the auth screen.
                                        if (AppUtils.isAppInstalled("com.taobao.taobao")) {
                                            tbType = "taobao";
                                        } else if (AppUtils.isAppInstalled("com.tmall.wireless")) {
                                            tbType = "tmall";
                                        } else {
                                            tbType = null;
                                        }
                                        if (tbType == null) {
                                            ToastManager.manager.show("请先下载安装手机淘宝客户端");
                                            return;
                                        }
                                        Intent intent = new Intent(BaseShareWebViewActivity.this, TklAuthActivity.class);
                                        intent.putExtra("url", authUrl);
                                        startActivity(intent);
                                    });
                                });
                            } else {
                                // A positive RelationId means the relation data already exists, so
                                // no generation request is needed.
                                if (infoModel.tk_info != null && infoModel.config != null && infoModel.tk_info.RelationId > 0) {
                                    handleTklAction(infoModel.tk_info.CopyTxt, infoModel.config.tb_pid, infoModel.tk_info.ItemUrl, infoModel.type, infoModel.tk_info.Channel);
                                } else {

                                    //生成 Taokoulin 关联数据
                                    HomeRequestHelper.Companion.getInstance().makeTKLContent(infoModel.tk_info.ItemUrl, createResult -> {
                                        if (ApiHelper.filterError(createResult)) {
                                            TKLInfoModel tklInfoModel = JSONUtils.getObject(createResult.responseData, TKLInfoModel.class);

                                            // Generated data must include tk_info, config and a
                                            // positive RelationId; otherwise the user sees a toast
                                            // and nothing happens.
                                            if (tklInfoModel == null || tklInfoModel.tk_info == null ||
                                                    tklInfoModel.config == null || tklInfoModel.tk_info.RelationId <= 0) {
                                                ToastManager.manager.show("淘口令关联数据生成失败，无法进行操作");
                                                return;
                                            }

                                            // The action type comes from the page's request, while
                                            // the text, pid, URL and channel come from the
                                            // generated data.
                                            handleTklAction(tklInfoModel.tk_info.CopyTxt, tklInfoModel.config.tb_pid, tklInfoModel.tk_info.ItemUrl, infoModel.type, tklInfoModel.tk_info.Channel);
                                        }
                                    });
                                }
                            }
                        }
                    });


                } catch (Exception exception) {
                    // Only exceptions raised while sending the request are caught here, not those
                    // raised later inside the result callbacks.
                    exception.printStackTrace();
                }

            } else {
                ToastManager.manager.show("淘口令相关参数错误，无法进行操作");
            }
        }

        /**
         * "share" copies the text and launches the app 300 ms later on the UI thread; "buy" opens
         * the item by channel; any other type does nothing.
         */
        private void handleTklAction(String shareText, String tbPid, String url, String type, int channel) {
            ViewUtils.runOnUiThread(() -> {
                if ("share".equals(type)) {
                    ViewUtils.runOnUiThreadDelayed(() -> {
                        CommonUtils.setClipboardText(BaseShareWebViewActivity.this, shareText);
                        AppUtils.launchApp("com.tencent.mm");
                    }, 300);
                } else if ("buy".equals(type)) {

                    // 渠道: 0 淘宝, 2 京东, 3 拼多多
                    if (channel == 0) {
                        // Any channel other than 0, 2 or 3 falls through to the generic scheme
                        // open with the URL.
                        TaoUtil.openTaoBaoByUrl(BaseShareWebViewActivity.this, tbPid, url);
                    } else if (channel == 2) {
                        TaoUtil.openJDAction(BaseShareWebViewActivity.this, url);
                    } else if (channel == 3) {
                        TaoUtil.openPddAction(BaseShareWebViewActivity.this, url);
                    } else {
                        TaoUtil.openSchemeAction(BaseShareWebViewActivity.this, url);
                    }
                }
            });
        }

        // 跳转链转站
        @JavascriptInterface
        public void turnChainAction(String data) {
            // Both path and item_url must be non-empty, but only item_url is sent; the result
            // opens the goods detail screen by its Id.
            String path = JsonUtils.getString(data, "path"); //内部跳转链接
            String url = JsonUtils.getString(data, "item_url");
            if (!CommonUtils.isEmptyText(url) && !CommonUtils.isEmptyText(path)) {
                HomeRequestHelper.Companion.getInstance().makeTKLContent(url, result -> {
                    // A result that arrives after the activity is destroyed is ignored.
                    if (!isDestroy && ApiHelper.filterError(result)) {
                        TKLInfoModel infoModel = JSONUtils.getObject(result.responseData, TKLInfoModel.class);
                        JumpActivityManager.getInstance().toGoodsDetailActivity(mContext, infoModel.tk_info.Id + "");
                    }
                });
            }
        }
    }

    private String getExtraUA() {
        // Builds the user-agent suffix: the token is added only when user info exists, the user is
        // logged in and getUrl() is on an app host itself (withOpened is false); the fixed client
        // fields are always added.
        UserModel userModel = AppContext.getInstance().getAppPref().getUserInfo();
        String ua = "";
        // 登录凭证只带给本应用主机的页面
        if (userModel != null && AppContext.getInstance().isLogin() && isOwnPage(getUrl(), false)) {
            ua = " Token/" + userModel.getUserToken();
        }
        ua += " AppVersion/3.7.4 AppCode/84 Client/android AppName/jbkk";
        return ua;
    }

    /**
     * 是否本应用接口或淘宝主机的页面；withOpened 时打开本页的链接所在主机也算在内
     */
    private boolean isOwnPage(String url, boolean withOpened) {
        // A null URL or one without a host, such as tel:123, is never own; with withOpened, a
        // case-insensitive match against the host of getUrl() also counts.
        String host = url == null ? null : Uri.parse(url).getHost();
        return host != null && (SeverUrl.verifyHostname(host)
                || withOpened && getUrl() != null && host.equalsIgnoreCase(Uri.parse(getUrl()).getHost()));
    }

    // 页面指定的回调只能是函数名，不能是任意脚本
    private static boolean isCallbackName(String callback) {
        // The name must start with a letter, underscore or dollar sign and then have only word
        // characters, dollar signs or dots, so "app.cb" passes and "alert(1)" fails on its
        // parentheses.
        return callback.matches("[A-Za-z_$][\\w$.]*");
    }

    //判断右侧是否有分享
    private void updateShare() {
        // Shows the share icon when sharing is on and hides the right image otherwise.
        if (showShare) {
            setRightImage(R.mipmap.icon_share_nav);
        } else {
            hideRightImage();
        }
    }

    /**
     * Acts only when the long-pressed item is an image with an address: it reuses the photo-picker
     * sheet, relabels its first button and hides the other two. The listener returns false, so the
     * WebView's own long-press handling still runs.
     */
    private void handleLongClick() {
        try {
            // 获取选中的内容
            WebView.HitTestResult hitTestResult = _webView.getHitTestResult();
            LogUtils.d("handleLongClick type = " + hitTestResult.getType());

            // 如果是图片类型
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                // 获取图片的URL
                String url = hitTestResult.getExtra();
                if (!TextUtils.isEmpty(url)) {
                    BottomView bottomView = new BottomView(this, R.style.BottomScheme, R.layout.layout_select_photo);
                    TextView save_img = bottomView.getView().findViewById(R.id.take_photo);
                    save_img.setText("保存图片");
                    bottomView.getView().findViewById(R.id.take_photo_cover).setVisibility(View.GONE);
                    bottomView.getView().findViewById(R.id.take_photo_album).setVisibility(View.GONE);
                    bottomView.getView().findViewById(R.id.tv_cancle).setOnClickListener(v -> {
                        bottomView.dismissBottomView();
                    });
                    bottomView.getView().findViewById(R.id.take_photo).setOnClickListener(v -> {
                        bottomView.dismissBottomView();

                        // Loads the image through Glide as a bitmap and saves it once it is ready,
                        // showing the saved path in a toast.
                        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                                DownloadSaveImg.getInstance().downloadImg(mContext, resource, false, true,
                                        path -> ToastManager.manager.show("保存成功：" + path));
                            }
                        });
                    });
                    bottomView.showBottomView(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the URL only on the first resume; an empty getUrl() leaves the page blank.
        if (_firstResume) {
            if (!TextUtils.isEmpty(getUrl())) {
                _webView.loadUrl(getUrl());
            }
            _firstResume = false;
        }
        try {
            // WebView.onResume is called by reflection, and any failure is logged without stopping
            // the resume.
            Method method = _webView.getClass().getMethod("onResume");
            method.invoke(_webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press follows the same rule as goBack: history first, then close.
        if (_webView.canGoBack()) {
            _webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the WebView by reflection, in step with onResume.
            Method method = _webView.getClass().getMethod("onPause");
            method.invoke(_webView, (Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Blanking and stopping the page before destroy stops its content, and detaching the
        // clients keeps callbacks from reaching this activity while the view is destroyed.
        _webView.loadUrl("about:blank"); // 清空WebView
        _webView.stopLoading(); // 这行要在destroy之前，不然会发现依旧在后台播放
        _webView.setWebChromeClient(null);
        _webView.setWebViewClient(null);
        _webView.destroy();
        _webView = null;
    }

    @Override
    public void progress(int progress) {
        // At 100 the bar is hidden; below that, only the progress value is updated.
        if (progress == 100)
            progressView.setVisibility(View.GONE);
        else
            progressView.setProgress(progress);
    }

    @Override
    public void receivedTitle(String title) {
        // Page titles are applied only in auto mode; fixed-title pages ignore them.
        if (isAutoTitle())
            setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results together with the WebView, so the payment helper can report
        // payment results back to the page.
        PingPlayHelper.INSTANCE.onActivityResult(requestCode, resultCode, data, _webView);
    }

    public void setCallback(String callback) {
        // A name that fails the check is stored as null, so no callback runs after login.
        loginCallback = isCallbackName(callback) ? callback : null;
    }

    @Override
    protected String getNotificationKey() {
        // Subscribes this activity to the login notification handled in onNotification.
        return "login_success";
    }

    @Override
    public boolean onNotification(NotificationListener.Notification notification) {
        if (notification == null)
            return false;
        // After login, the user agent is extended again (now with the token if the host qualifies)
        // and the page function runs once before it is cleared; the notification counts as handled
        // even without a callback.
        if (notification.key.equals("login_success")) {
            if (loginCallback != null) {
                _webView.getSettings().setUserAgentString(_webView.getSettings().getUserAgentString() + getExtraUA());
                _webView.loadUrl("javascript:" + loginCallback + "()");
                loginCallback = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeDYWAction(String data) {

    }
}
