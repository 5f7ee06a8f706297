/*
 * Describes the penguin model: ELF board, LED(0, 0), not a suit and robot type 9.
 * VersionDataParser never creates it.
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

/**
 * WeeePenguin class
 */
public class WeeePenguin extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED(0, 0);
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_penguin);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_penguin;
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
        return "WeeePenguin";
    }

    /**
     * Weee.isSixInOne returns true for this class because it is not one of the excluded models.
     * Its firmwareInfo is "Unknown Device".
     */
    @Override
    public int robotType() {
        return 9;
    }

}
