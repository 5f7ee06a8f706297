package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.privetec.weeemakeapp.scenes.control.SprintActivity;
import com.privetec.weeemakeapp.services.weee.CommandCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import robotsim.SimulatedRobot;

/**
 * Job 112: sprint mode shows the chosen robot and switches the robot between sprint and manual.
 */
@RunWith(RobolectricTestRunner.class)
public class SprintModeTest {

    private SimulatedRobot robot;

    @Before
    public void setUp() {
        robot = RobotTestSupport.setUp();
        RobotTestSupport.connect();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void startButtonSendsSprintThenManual() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SprintActivity.class).putExtra("BOT_TYPE", 4);
        SprintActivity activity = Robolectric.buildActivity(SprintActivity.class, start).setup().get();
        RobotTestSupport.idle(50);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup panels = (ViewGroup) root.getChildAt(0);
        int[] visibility = new int[4];
        for (int i = 0; i < 4; i++) visibility[i] = panels.getChildAt(i).getVisibility();
        assertEquals(Arrays.toString(new int[]{View.GONE, View.GONE, View.GONE, View.VISIBLE}), Arrays.toString(visibility));

        View startButton = activity.findViewById(R.id.btn_start);
        startButton.performClick();
        RobotTestSupport.idle(300);
        startButton.performClick();
        RobotTestSupport.idle(300);

        assertEquals(Arrays.asList(code(CommandCode.SPRINT), code(CommandCode.MANUAL)),
                robot.lines().subList(robot.lines().size() - 2, robot.lines().size()));
    }

    private static String code(CommandCode command) {
        return new String(command.data()).trim();
    }
}
