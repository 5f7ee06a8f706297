/*
 * Gates jumps into shopping apps. Taobao actions first require the Alibc init flag to be true. JD
 * and Pinduoduo actions check that their app package is installed, then open the link with a plain
 * ACTION_VIEW intent. Failures show a toast instead of throwing.
 */
package com.seldeno.jbkk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;

import foundation.ToastManager;

import java.util.HashMap;

public class TaoUtil {

    /**
     * True means the SDK is ready; false and null, the unset state, both block Taobao actions.
     */
    public static Boolean alibcInitResult;

    public static void initKeplerSdk(Application app){
    }

    public static void initAlibcSdk(Application app) {
        new HashMap<>();
    }

    /**
     * 是否已经登陆了淘宝
     */
    public static boolean hasTaoLogin() {
        // Called for its toast when the SDK is not ready; both branches return false.
        if (checkTaoBaoClient()) {
            return false;
        }
        return false;
    }

    public static void logoutTaoBao(Runnable loginSuccessAction) {
        if (checkTaoBaoClient()) {
        }
    }

    public static void openTaoBaoByUrl(Activity activity, String pid, final String openUrl) {

        if (checkTaoBaoClient()) {
            return;
        }

        String appKey = null;
        String tbAppKey = "taobao";
        String tmallAppKey = "tmall";
        // Taobao is preferred over Tmall when both are installed; if neither is, the user is asked
        // to install one.
        if (AppUtils.isAppInstalled("com.taobao.taobao")) {
            appKey = tbAppKey;
        } else if (AppUtils.isAppInstalled("com.tmall.wireless")) {
            appKey = tmallAppKey;
        }
        if (appKey == null) {
            ToastManager.manager.show("请先下载安装手机淘宝客户端");
            return;
        }
    }

    public static void openJDAction(Activity activity, String openUrl) {
        if (!AppUtils.isAppInstalled("com.jingdong.app.mall")) {
            ToastManager.manager.show("请先下载安装京东客户端");
            return;
        }
        openSchemeAction(activity, openUrl);
    }

    public static void openPddAction(Activity activity, String openUrl) {
        if (!checkPddClient()) {
            ToastManager.manager.show("请先下载安装拼多多客户端");
            return;
        }
        openSchemeAction(activity, openUrl);
    }

    public static void openSchemeAction(Activity activity, String openUrl) {
        // Any exception from parsing or starting the intent, such as no app handling the scheme,
        // becomes a failure toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(openUrl));
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastManager.manager.show("跳转客户端失败");
        }
    }

    /**
     * 百川sdk未初始化时提示并返回true
     */
    private static boolean checkTaoBaoClient() {
        // Returns true to mean blocked, so callers return early on true; Boolean.TRUE.equals also
        // treats null as not initialised.
        if (!Boolean.TRUE.equals(alibcInitResult)) {
            ToastManager.manager.show("百川sdk 未初始化, 请稍后再试");
            return true;
        }
        return false;
    }

    private static boolean checkPddClient() {
        return AppUtils.isAppInstalled("com.xunmeng.pinduoduo");
    }
}
