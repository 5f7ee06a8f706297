package com.seldeno.jbkk.main;

import com.seldeno.jbkk.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

/**
 * Build settings of the app: the WeChat open-platform id (string wx_app_id) and which edition of
 * a WeChat mini program is opened.
 */
public class AppConfig {

    public static String getWxAppId() {
        return AppContext.getInstance().getString(R.string.wx_app_id);
    }

    /**
     * The released edition (the others are the test and preview editions).
     */
    public static int getWxMiniProgramType() {
        return WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
    }
}
