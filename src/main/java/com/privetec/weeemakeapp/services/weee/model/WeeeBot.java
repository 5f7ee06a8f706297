/*
 * Describes the WeeeBot model: ELF board, not a suit, LED(7, 21) and robot type 4.
 * VersionDataParser creates it when the reply contains "weeebot_".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

/**
 * WeeeBot class
 */
public class WeeeBot extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED(7, 21);
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_weeeBot);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_weeebot;
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.ELF;
    }

    @Override
    public Boolean getIsSuit() {
        return false;
    }

    @Override
    public String rId() {
        return "WeeeBot";
    }

    @Override
    public int robotType() {
        // Weee.isWeeeBot and isSelectWeeeBot find this model by its class, not by this number.
        return 4;
    }

}
