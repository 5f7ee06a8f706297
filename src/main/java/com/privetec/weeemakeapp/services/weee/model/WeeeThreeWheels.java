/*
 * Describes the three-wheels model: ELF board, LED(0, 0), not a suit and robot type 2.
 * VersionDataParser never creates it.
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

/**
 * WeeeThreeWheels class
 */
public class WeeeThreeWheels extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED(0, 0);
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_three_wheels);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_three_wheels;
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
        return "WeeeThreeWheels";
    }

    @Override
    public int robotType() {
        // Weee.isSixInOne returns true for this class because it is not one of the four excluded
        // models. Its firmwareInfo is "Unknown Device".
        return 2;
    }

}
