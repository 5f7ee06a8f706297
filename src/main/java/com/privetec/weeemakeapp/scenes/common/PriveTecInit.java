/*
 * Runs app-wide setup from the Application: it registers the speech SDK with the configured app
 * id, stores the Application in ContextUtil, and hands it to the SwiftBluetooth singleton.
 */
package com.privetec.weeemakeapp.scenes.common;

import android.app.Application;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.utils.Config;
import com.privetec.weeemakeapp.utils.ContextUtil;

public class PriveTecInit {



    public static void init(Application application) {
        //科大讯飞
        SpeechUtility.createUtility(application, SpeechConstant.APPID + "=" + Config.iflytekAppid);
        //Context
        ContextUtil.application = application;
        //Bluetooth
        SwiftBluetooth.getInstance().setApplication(application);
    }
}
