/*
 * Checks the remote-control game from link to robot. A logged-in user follows the startGame link,
 * which must resolve to OperateActivity, and that screen drives the connected robot. The gear
 * lines are checked first, then the left rocker and the left button are each pressed and released.
 * Lines are read by absolute index, so the order matters: opening the screen must send the first
 * line, and the chosen gear the second.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.privetec.weeemakeapp.scenes.control.ControlService;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.seldeno.jbkk.ui.course.activity.OperateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The startGame link opens the remote-control game (logged-in users), which sets the
 * speed; the joystick and side buttons drive the robot while they are held.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlGameTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void joystickAndSideButtonDriveTheRobot() {
        RobotTestSupport.connect();
        phone.logIn();
        Intent start = RobotTestSupport.follow("jbkk://page?idx=startGame");
        assertEquals(OperateActivity.class.getName(), start.getComponent().getClassName());
        OperateActivity activity = Robolectric.buildActivity(OperateActivity.class, start).setup().get();
        RobotTestSupport.idle(50);
        // The first line the robot records is GEAR4, sent just by opening the screen.
        assertEquals(RobotTestSupport.line(CommandCode.GEAR4), phone.robot.lines().get(0));
        ViewGroup speeds = activity.findViewById(R.id.speedContainer);
        // The speed row holds one child for each entry of ControlService.codes. Tapping the last
        // child must record GEAR8 as the second line.
        assertEquals(ControlService.codes.length, speeds.getChildCount());
        speeds.getChildAt(ControlService.codes.length - 1).performClick();
        RobotTestSupport.idle(50);
        assertEquals(RobotTestSupport.line(CommandCode.GEAR8), phone.robot.lines().get(1));

        View rocker = activity.findViewById(R.id.leftRockerView);
        // Going down a third of the height above the centre pushes the stick straight up. Lifting
        // at the centre releases it, and the last line must then be UP.
        RobotTestSupport.touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f, rocker.getHeight() / 2f - rocker.getHeight() / 3f);
        RobotTestSupport.idle(300);
        RobotTestSupport.touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f, rocker.getHeight() / 2f);
        RobotTestSupport.idle(300);
        List<String> lines = phone.robot.lines();
        assertTrue(lines.size() >= 3);
        assertEquals(RobotTestSupport.line(CommandCode.UP), lines.get(lines.size() - 1));

        View left = activity.findViewById(R.id.btn_left);
        RobotTestSupport.touch(left, MotionEvent.ACTION_DOWN, 1, 1);
        RobotTestSupport.idle(250);
        RobotTestSupport.touch(left, MotionEvent.ACTION_UP, 1, 1);
        // The count is taken right after release and must not grow in the next 300 ms. So
        // releasing the button sends nothing more, and its last line is LEFT.
        int sent = phone.robot.lines().size();
        RobotTestSupport.idle(300);
        assertEquals(RobotTestSupport.line(CommandCode.LEFT), phone.robot.lines().get(sent - 1));
        assertEquals(sent, phone.robot.lines().size());
    }
}
