package com.privetec.weeemakeapp.services.weee;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.privetec.weeemakeapp.services.weee.model.Robot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBotMini;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.privetec.weeemakeapp.services.weee.model.WeeeSmart;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;

public class Weee {

    /**
     * isSelectWeeeBot, isSelectMini and isCalnerenBot test this field, not curRobot.
     */
    public static Robot selectedRobot; //Robot selected in the program

    /**
     * VersionDataParser sets this from the robot's VER reply and sets it to null for an unknown
     * reply; isConnected only checks for non-null.
     */
    public static Robot curRobot;

    /**
     * whether to connect the robot
     * @return true or false
     */
    public static Boolean isConnected() {
        return curRobot != null;
    }

    /**
     * whether the current connection robot is weeebot mini
     * @return true or false
     */
    public static Boolean isMini() {
        return curRobot instanceof WeeeBotMini;
    }

    /**
     * whether the current connection robot is weeebot
     * @return true or false
     */
    public static Boolean isWeeeBot() {
        return curRobot instanceof WeeeBot;
    }

    //is the robot selected in the program weeebot
    public static Boolean isSelectWeeeBot() {
        return selectedRobot instanceof WeeeBot;
    }

    //is the robot selected in the program mini
    public static Boolean isSelectMini() {
        return selectedRobot instanceof WeeeBotMini;
    }

    /**
     * Is the program selected by robot - CalneRen
     */
    public static Boolean isCalnerenBot() {
        return selectedRobot instanceof WeeeCalneren;
    }

    public static String productFlag = "";

    public static String productPath = "";

    /**
     * Only productPath is checked; productFlag plays no part in the result.
     */
    public static boolean hasControlCache() {
        return !TextUtils.isEmpty(productPath);
    }

    /**
     * The cached file is deleted only if a path is set and the file exists; both fields are reset
     * in every case.
     */
    public static void clearControlCache() {
        if (!TextUtils.isEmpty(productPath) && FileUtils.isFileExists(productPath)) {
            FileUtils.delete(productPath);
        }
        productFlag = "";
        productPath = "";
    }

    /**
     * Returns true for any non-null robot outside the four listed types, so a WeeeTank or
     * WeeeWalle also returns true.
     */
    public static Boolean isSixInOne(Robot robot) {
        return robot != null
                &&
                !(robot instanceof WeeeBot)
                &&
                !(robot instanceof WeeeBotMini)
                &&
                !(robot instanceof WeeeSmart)
                &&
                !(robot instanceof WeeeTwelveInOne);
    }

}
