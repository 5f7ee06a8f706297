package com.seldeno.jbkk.main;

import android.app.Application;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.privetec.weeemakeapp.scenes.common.PriveTecInit;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.ui.user.UserRequestHelper;
import com.seldeno.jbkk.umeng.CustomUmengMessageHandler;
import com.seldeno.jbkk.umeng.CustomUmengNotificationClickHandler;
import com.seldeno.jbkk.utils.TaoUtil;
import com.seldeno.jbkk.utils.UniLifecycleHelper;
import com.seldeno.jbkk.utils.uni.UniUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.xutils.x;

import java.io.File;
import java.util.Locale;

/**
 * The application: holds the stored settings (AppPref) and the login state, and starts the
 * third-party SDKs once the licence is accepted (init()).
 */
public class AppContext extends Application {
    private static AppContext instance;

    private AppPref appPref;
    private boolean lelinkInitResult;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appPref = new AppPref(this);
        Utils.init(this);
        // xUtils carries the upload code's credential requests (OSSService).
        x.Ext.init(this);
        // The splash screen asks for the app config before the licence is answered.
        ApiHelper.initHttpClient(this);
    }

    /**
     * Runs once the licence is accepted (WelcomeActivity): the SDKs that collect or send data.
     */
    public void init() {
        FileDownloader.setup(this);
        TaoUtil.initAlibcSdk(this);
        TaoUtil.initKeplerSdk(this);
        PriveTecInit.init(this);
        UniUtils.INSTANCE.initUni(this);
        UniLifecycleHelper.INSTANCE.init(this);
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.setMessageHandler(new CustomUmengMessageHandler());
        pushAgent.setNotificationClickHandler(new CustomUmengNotificationClickHandler());
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                if (isLogin()) {
                    UserRequestHelper.Companion.getInstance().bindPushToken(false);
                }
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    public AppPref getAppPref() {
        return appPref;
    }

    public boolean isLogin() {
        return !appPref.getUserToken().isEmpty();
    }

    public String getUserToken() {
        return appPref.getUserToken();
    }

    /**
     * Unbinds the push token and sends the logout request while the user is still known, then
     * forgets the token and the user.
     */
    public void logout() {
        UserRequestHelper.Companion.getInstance().bindPushToken(true);
        UserRequestHelper.Companion.getInstance().logout();
        appPref.clearUser();
    }

    public boolean isLelinkInitResult() {
        return lelinkInitResult;
    }

    public void setLelinkInitResult(boolean lelinkInitResult) {
        this.lelinkInitResult = lelinkInitResult;
    }

    /**
     * Size of the app's caches, e.g. "0KB" or "12.3MB".
     */
    public String calculateCacheSize() {
        long size = FileUtils.getLength(getCacheDir());
        File external = getExternalCacheDir();
        if (external != null) {
            size += FileUtils.getLength(external);
        }
        if (size < 1024 * 1024) {
            return (size / 1024) + "KB";
        }
        return String.format(Locale.US, "%.1fMB", size / 1024f / 1024f);
    }
}
