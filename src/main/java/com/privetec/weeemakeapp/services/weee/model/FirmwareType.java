/*
 * Sorts robot firmware into unknown, online or factory. VersionDataParser chooses the kind from
 * the reply's second field, and info() maps each kind to a localized label that
 * WeeeRobot.firmwareInfo appends to the robot name.
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public enum FirmwareType {

    UNKNOWN("unknown"),
    ONLINE("online"),
    FACTORY("factory");

    private String type = "";

    FirmwareType(String code) {
        this.type = code;
    }

    public String info() {
        switch (this) {
            case UNKNOWN:
                return ContextUtil.getString(R.string.unknown_firmware);
            case ONLINE:
                return ContextUtil.getString(R.string.online_firmware);
            case FACTORY:
                return ContextUtil.getString(R.string.factory_firmware);
            // None of the three constants reaches this branch. It gives the method a return value
            // on every path.
            default:
                return "";
        }
    }

}
