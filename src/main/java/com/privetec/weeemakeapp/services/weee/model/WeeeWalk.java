/*
 * Describes the walking model: ELF board, LED(0, 0), not a suit and robot type 8.
 * VersionDataParser never creates it.
 */
package com.privetec.weeemakeapp.services.weee.model;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public class WeeeWalk extends WeeeRobot implements Robot {

    @Override
    public LED led() {
        return new LED(0, 0);
    }

    @Override
    public String name() {
        return ContextUtil.getString(R.string.robot_walk);
    }

    @Override
    public int imageId() {
        return R.mipmap.home_robot_walk;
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
        return "WeeeWalk";
    }

    @Override
    public int robotType() {
        // Weee.isSixInOne returns true for this class because it is not one of the excluded
        // models. Its firmwareInfo is "Unknown Device".
        return 8;
    }

}
