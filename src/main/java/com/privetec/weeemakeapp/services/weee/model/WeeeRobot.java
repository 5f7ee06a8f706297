/*
 * Base class for every robot model. It holds the firmware type and version that VersionDataParser
 * writes after it detects a robot.
 */
package com.privetec.weeemakeapp.services.weee.model;

public class WeeeRobot {

    public FirmwareType firmwareType = FirmwareType.UNKNOWN;
    public String firmwareVersion = "";

    public String firmwareInfo() {
        // Only the four models that VersionDataParser can create get a real description. For
        // example, a WeeeBot with FACTORY firmware gives its name followed by the factory label.
        // Every other subclass gets "Unknown Device".
        if (!(this instanceof WeeeBotMini) && !(this instanceof WeeeBot)
                && !(this instanceof WeeeSixInOne) && !(this instanceof WeeeTwelveInOne)) {
            return "Unknown Device";
        }
        // The cast relies on the subclass implementing Robot, and all four classes checked above
        // do.
        return ((Robot)this).name() + this.firmwareType.info();
    }

}
