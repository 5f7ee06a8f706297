package com.privetec.weeemakeapp.utils;

import android.os.Build;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.Robot;

public class CommonUtils {

    /**
     * Drops the connection when the robot about to be used runs on another board than the
     * connected one, since that robot's programs do not fit the connected firmware.
     */
    public static void autoDisconnect(Robot robot) {
        if (robot == null || Weee.curRobot == null || !SwiftBluetooth.getInstance().isConnected()) {
            return;
        }
        if (robot.getBoardType() != Weee.curRobot.getBoardType()) {
            SwiftBluetooth.getInstance().disconnect();
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
