/*
 * Describes the smart model: MINI board, default LED(), not a suit and robot type 6.
 * VersionDataParser never creates it, so its firmwareInfo is "Unknown Device".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

/**
 * WeeeSmart class
 */
public class WeeeSmart extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED();
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_smart);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_smart;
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
    public String rId() {
        return "WeeeSmart";
    }

    @Override
    public int robotType() {
        // WeeeTwelveInOne also returns 6, so this number alone cannot tell the two apart.
        // Weee.isSixInOne names this class among the ones it excludes.
        return 6;
    }

}
