/*
 * Describes the WeeeBot mini model: MINI board, not a suit, LED(5, 14) and robot type 1.
 * VersionDataParser creates it when the reply contains "botmini_".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

/**
 * WeeeBotMini class
 */
public class WeeeBotMini extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED(5, 14);
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_weeeBot_mini);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_mini;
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
        return "WeeeBotMini";
    }

    @Override
    public int robotType() {
        // Weee.isMini and isSelectMini find this model by its class, not by this number.
        return 1;
    }

}
