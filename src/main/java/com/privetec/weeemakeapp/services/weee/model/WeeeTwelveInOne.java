/*
 * Describes the twelve-in-one model: ELF board, default LED(), not a suit and robot type 6.
 * VersionDataParser creates it when the reply contains "12in1".
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public class WeeeTwelveInOne extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED();
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_twelve_in_one);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_12in1;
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
        return "WeeeTwelveInOne";
    }

    @Override
    public int robotType() {
        // WeeeSmart also returns 6, so code that needs the exact model must check the class.
        // Weee.isSixInOne names this class among the ones it excludes.
        return 6;
    }

}
