/*
 * Holds one process-wide key name, which is OSSAccessKeyId until updateConfig replaces it and logs
 * the new value.
 */
package com.seldeno.jbkk.api;

import com.blankj.utilcode.util.LogUtils;

public class AppGlobalConfig {
    private static String OSSCacheKey = "OSSAccessKeyId";
    public static void updateConfig(String oSSCacheKey){
        OSSCacheKey = oSSCacheKey;
        LogUtils.d("AppGlobalConfig updateConfig OSSCacheKey = "+OSSCacheKey);
    }

    public static String getOSSCacheKey() {
        return OSSCacheKey;
    }
}
