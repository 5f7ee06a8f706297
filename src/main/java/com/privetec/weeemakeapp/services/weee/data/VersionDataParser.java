/*
 * Reads the robot's reply to the version command and sets Weee.curRobot from it. A substring in
 * the reply picks the robot model. parseFirmware then fills in that model's firmware type and
 * version from the fields separated by underscores. A reply that starts with the version code but
 * has no known substring clears curRobot, so Weee.isConnected returns false.
 */
package com.privetec.weeemakeapp.services.weee.data;

import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.FirmwareType;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBotMini;
import com.privetec.weeemakeapp.services.weee.model.WeeeRobot;
import com.privetec.weeemakeapp.services.weee.model.WeeeSixInOne;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;

public class  VersionDataParser {

    public void parse(String str) {
        // Text that does not start with "VER" is ignored and leaves curRobot unchanged.
        if (str.startsWith(CommandCode.VERSION.getCode()) == false) return;
        // The substrings are tested in this order, and the first match picks the model.
        if(str.contains("6in1")){
            Weee.curRobot = new WeeeSixInOne();
            parseFirmware(str);
        }
        else if (str.contains("12in1")) {
            Weee.curRobot = new WeeeTwelveInOne();
            parseFirmware(str);
        } else if (str.contains("weeebot_")) {
            Weee.curRobot = new WeeeBot();
            parseFirmware(str);
        } else if (str.contains("botmini_")) {
            Weee.curRobot = new WeeeBotMini();
            parseFirmware(str);
        } else {
            Weee.curRobot = null;
        }
    }

    private void parseFirmware(String str) {
        if (!(Weee.curRobot instanceof WeeeRobot)) return;
        WeeeRobot robot = (WeeeRobot) Weee.curRobot;
        String[] strings = str.split("_");
        // At least three fields are needed. For example, "VER 12in1_B_2.0\r\n" splits into "VER
        // 12in1", "B" and "2.0\r\n". That gives ONLINE and version "2.0". With fewer fields, the
        // new robot keeps UNKNOWN and an empty version.
        if (strings.length <= 2) return;
        if (strings[1].equals("A")) {
            robot.firmwareType = FirmwareType.FACTORY;
        } else if (strings[1].equals("B")) {
            robot.firmwareType = FirmwareType.ONLINE;
        } else {
            robot.firmwareType = FirmwareType.UNKNOWN;
        }
        robot.firmwareVersion = strings[2].replace("\r\n", "");
    }

}
