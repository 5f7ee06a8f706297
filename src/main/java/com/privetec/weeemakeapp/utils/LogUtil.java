/*
 * Config.logEnabled is read on every call, so changing it later takes effect at once; all lines
 * share one tag.
 */
package com.privetec.weeemakeapp.utils;

import android.util.Log;

/**
 * Module log, silent unless Config.logEnabled is set.
 */
public class LogUtil {
    private static final String TAG = "PriveTec";

    public static void d(String value) {
        if (Config.logEnabled) Log.d(TAG, value);
    }

    public static void e(String value) {
        if (Config.logEnabled) Log.e(TAG, value);
    }

    public static void i(String value) {
        if (Config.logEnabled) Log.i(TAG, value);
    }
}
