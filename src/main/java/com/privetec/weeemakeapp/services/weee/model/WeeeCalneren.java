/*
 * Describes the Calneren model: MINI board, default LED(), not a suit and robot type 10.
 * VersionDataParser never creates it, so it only reaches Weee.selectedRobot, and its firmwareInfo
 * is "Unknown Device".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;

/**
 * WeeeCalneren class
 */
public class WeeeCalneren extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED();
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_calneren;
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.MINI;
    }

    @Override
    public Boolean getIsSuit() {
        return false;
    }

    @Override
    public String name() {
        // This name is fixed text, so unlike the other models it does not follow the app's
        // language.
        return "酷卡侠编程";
    }

    @Override
    public String rId() {
        return "WeeeCalneren";
    }

    @Override
    public int robotType() {
        return 10;
    }

}
