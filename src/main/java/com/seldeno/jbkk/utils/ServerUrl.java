/*
 * Re-exports the location update endpoint constant from SeverUrl and defines a location permission
 * flag key.
 */
package com.seldeno.jbkk.utils;

import com.seldeno.jbkk.api.SeverUrl;

public class ServerUrl {

    /**
     * 更新位置信息
     */
    public static final String API_APPLY_UPDATELOCATION = SeverUrl.API_APPLY_UPDATELOCATION;
    public static final String KEY_PERMISSION_LOCATION_FLAG = "key_permission_location_flag";
}
