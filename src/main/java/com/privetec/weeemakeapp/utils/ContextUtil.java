package com.privetec.weeemakeapp.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.StringRes;

/**
 * The module's hold on the application: strings and screen starts for code that has no context
 * of its own. PriveTecInit sets application.
 */
public class ContextUtil {

    public static Application application;

    /**
     * The control screens belong to the app that hosts this module, so they are started by name.
     */
    private static final String CONTROL_ACTIVITY = "com.seldeno.jbkk.ui.course.activity.ControlActivity";
    private static final String OPERATE_ACTIVITY = "com.seldeno.jbkk.ui.course.activity.OperateActivity";

    public static String getString(@StringRes int resId) {
        return application.getString(resId);
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        start(context, new Intent(context, cls), extras);
    }

    public static void startControlActivity(Bundle extras) {
        start(application, new Intent().setClassName(application, CONTROL_ACTIVITY), extras);
    }

    public static void startOperateActivity() {
        start(application, new Intent().setClassName(application, OPERATE_ACTIVITY), null);
    }

    private static void start(Context context, Intent intent, Bundle extras) {
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Started from the application rather than a screen, the activity needs a task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
