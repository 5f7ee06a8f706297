/*
 * Describes the six-in-one model: ELF board, default LED() and robot type -1. VersionDataParser
 * creates it when the reply contains "6in1".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public class WeeeSixInOne extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED();
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_six_in_one);
    }

    @Override
    public int imageId() {
        // The image is the same one WeeeWalle uses.
        return R.mipmap.home_robot_walle;
    }

    @Override
    public BoardType getBoardType() {
        return BoardType.ELF;
    }

    @Override
    public Boolean getIsSuit() {
        // This is the only model shown whose getIsSuit returns true.
        return true;
    }

    @Override
    public String rId() {
        return "WeeeSixInOne";
    }

    @Override
    public int robotType() {
        return -1;
    }

}
