/*
 * Wraps android.util.Log under one fixed tag and drops every message while enableLog is false,
 * which is its default.
 */
package com.privetec.weeemakeapp.services.bluetooth.util;

import android.util.Log;

/**
 * Log 协助方法
 */
public class LogUtil {
    private static final String TAG = "SwiftBluetooth";
    /**
     * Public and static, so setting it once turns logging on for every caller in the process.
     */
    public static Boolean enableLog = false;

    public static void e(String value){
        if (!enableLog){
            return;
        }
        Log.e(TAG,value);
    }

    public static void v(String value){
        if (!enableLog){
            return;
        }
        Log.v(TAG,value);
    }

    public static void i(String value){
        if (!enableLog){
            return;
        }
        Log.i(TAG,value);
    }
}
