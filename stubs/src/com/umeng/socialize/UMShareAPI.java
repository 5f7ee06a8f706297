// Stand-in for Umeng Share (com.umeng.socialize, not served): tells whether a platform's app is
// installed, from the package manager, and asks that app for the user's profile (sign-in). The app
// answers by starting this app's wxapi.WXEntryActivity, whose WXCallbackActivity hands the profile on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static SHARE_MEDIA authPlatform;
    private static UMAuthListener authListener;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the platform's app (the caller checks isInstall first) to sign in. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        authPlatform = platform;
        authListener = listener;
        activity.startActivity(new Intent(Intent.ACTION_MAIN).setPackage(platform.getPackageName()));
    }

    /**
     * The platform app's answer to the last getPlatformInfo: the profile as string extras, or an
     * "errCode" other than 0 when the user refused.
     */
    public static void deliverAuth(Intent answer) {
        UMAuthListener listener = authListener;
        authListener = null;
        if (listener == null) {
            return;
        }
        Map<String, String> data = new HashMap<>();
        if (answer.getExtras() != null) {
            for (String key : answer.getExtras().keySet()) {
                data.put(key, String.valueOf(answer.getExtras().get(key)));
            }
        }
        if (!"0".equals(data.getOrDefault("errCode", "0")) || !data.containsKey("openid")) {
            listener.onError(authPlatform, UMAuthListener.ACTION_GET_PROFILE, new Throwable("授权失败"));
        } else {
            listener.onComplete(authPlatform, UMAuthListener.ACTION_GET_PROFILE, data);
        }
    }
}
