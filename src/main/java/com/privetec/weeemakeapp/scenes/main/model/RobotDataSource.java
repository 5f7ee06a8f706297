/*
 * Holds two fixed robot lists that the constructor fills once: a main list of five models and a
 * separate list of six six-in-one builds. The getters return the same mutable lists held in the
 * fields, so a change a caller makes is seen by later callers of this instance. Each new instance
 * builds fresh robot objects.
 */
package com.privetec.weeemakeapp.scenes.main.model;

import com.privetec.weeemakeapp.services.weee.model.Robot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBotMini;
import com.privetec.weeemakeapp.services.weee.model.WeeeFourFeet;
import com.privetec.weeemakeapp.services.weee.model.WeeePenguin;
import com.privetec.weeemakeapp.services.weee.model.WeeeSixInOne;
import com.privetec.weeemakeapp.services.weee.model.WeeeSmart;
import com.privetec.weeemakeapp.services.weee.model.WeeeTank;
import com.privetec.weeemakeapp.services.weee.model.WeeeThreeWheels;
import com.privetec.weeemakeapp.services.weee.model.WeeeTwelveInOne;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalk;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalle;

import java.util.ArrayList;

public class RobotDataSource {

    private ArrayList<Robot> robots = new ArrayList<>();
    private ArrayList<Robot> sixInOneRobots = new ArrayList<>();

    public RobotDataSource() {
        setupRobots();
        setupSixInOneRobots();
    }

    public ArrayList<Robot> getRobots() {
        return robots;
    }

    public ArrayList<Robot> getSixInOneRobots() {
        return sixInOneRobots;
    }

    /**
     * Insertion order is list order, so reordering these lines shifts the index positions that
     * callers rely on, such as the row steps in the six-in-one screen.
     */
    private void setupRobots() {
        robots.add(new WeeeBot());
        robots.add(new WeeeBotMini());
        robots.add(new WeeeSixInOne());
        robots.add(new WeeeTwelveInOne());
        robots.add(new WeeeSmart());
    }

    /**
     * Six entries fill exactly three rows of the two-column grid that shows this list, which is
     * where the positions 0, 2 and 4 used by that screen come from.
     */
    private void setupSixInOneRobots() {
        sixInOneRobots.add(new WeeeWalle());
        sixInOneRobots.add(new WeeeThreeWheels());
        sixInOneRobots.add(new WeeeTank());
        sixInOneRobots.add(new WeeeFourFeet());
        sixInOneRobots.add(new WeeeWalk());
        sixInOneRobots.add(new WeeePenguin());
    }
}
