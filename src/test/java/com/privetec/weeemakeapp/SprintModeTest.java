/*
 * Checks sprint mode reached from the WeeeBot's control screen, opened with grid position 0. The
 * light tile starts SprintActivity. Of the four panels under its content view, only the fourth is
 * visible. Two taps on the start button must make SPRINT and then MANUAL the robot's last two
 * lines.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.privetec.weeemakeapp.scenes.control.SprintActivity;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The WeeeBot's control screen opens sprint mode, which shows that robot and switches the
 * robot between sprint and manual.
 */
@RunWith(RobolectricTestRunner.class)
public class SprintModeTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void startButtonSendsSprintThenManual() {
        MainActivity home = phone.robotHome();
        RobotTestSupport.connect();
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class, RobotTestSupport.pickRobot(home, 0)).setup().get();
        control.findViewById(R.id.lay_weeebot_light).performClick();
        SprintActivity activity = Robolectric.buildActivity(SprintActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        RobotTestSupport.idle(50);
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup panels = (ViewGroup) root.getChildAt(0);
        // The four visibilities are compared through Arrays.toString, because assertEquals on two
        // int[] objects would compare identity, not contents.
        int[] visibility = new int[4];
        for (int i = 0; i < 4; i++) visibility[i] = panels.getChildAt(i).getVisibility();
        assertEquals(Arrays.toString(new int[]{View.GONE, View.GONE, View.GONE, View.VISIBLE}), Arrays.toString(visibility));

        View startButton = activity.findViewById(R.id.btn_start);
        // The button toggles: the first tap sends SPRINT and the second MANUAL. Each tap gets 300
        // ms so its line arrives before the next one.
        startButton.performClick();
        RobotTestSupport.idle(300);
        startButton.performClick();
        RobotTestSupport.idle(300);

        // Only the last two lines are compared, so lines sent while the screens opened are
        // ignored.
        assertEquals(Arrays.asList(RobotTestSupport.line(CommandCode.SPRINT), RobotTestSupport.line(CommandCode.MANUAL)),
                phone.robot.lines().subList(phone.robot.lines().size() - 2, phone.robot.lines().size()));
    }
}
