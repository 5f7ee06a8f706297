package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.seldeno.jbkk.AppTest;
import com.seldeno.jbkk.ui.course.activity.OperateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import robotsim.SimulatedRobot;
import stubs.server.Store;

/**
 * Job 110: the startGame link opens the remote-control game (logged-in users), which sets the
 * speed; the joystick and side buttons drive the robot while they are held.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlGameTest {

    private SimulatedRobot robot;

    @Before
    public void setUp() {
        Store store = AppTest.store();
        robot = RobotTestSupport.setUp();
        RobotTestSupport.connect();
        RobotTestSupport.logIn(store);
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void joystickAndSideButtonDriveTheRobot() {
        Intent start = RobotTestSupport.follow("jbkk://page?idx=startGame");
        assertEquals(OperateActivity.class.getName(), start.getComponent().getClassName());
        OperateActivity activity = Robolectric.buildActivity(OperateActivity.class, start).setup().get();
        RobotTestSupport.idle(50);
        assertEquals(code(CommandCode.GEAR4), robot.lines().get(0));

        View rocker = activity.findViewById(R.id.leftRockerView);
        touch(rocker, MotionEvent.ACTION_DOWN, rocker.getWidth() / 2f, rocker.getHeight() / 2f - rocker.getHeight() / 3f);
        RobotTestSupport.idle(300);
        touch(rocker, MotionEvent.ACTION_UP, rocker.getWidth() / 2f, rocker.getHeight() / 2f);
        RobotTestSupport.idle(300);
        List<String> lines = robot.lines();
        assertTrue(lines.size() >= 3);
        assertEquals(code(CommandCode.UP), lines.get(lines.size() - 1));

        View left = activity.findViewById(R.id.btn_left);
        touch(left, MotionEvent.ACTION_DOWN, 1, 1);
        RobotTestSupport.idle(250);
        touch(left, MotionEvent.ACTION_UP, 1, 1);
        int sent = robot.lines().size();
        RobotTestSupport.idle(300);
        assertEquals(code(CommandCode.LEFT), robot.lines().get(sent - 1));
        assertEquals(sent, robot.lines().size());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static String code(CommandCode command) {
        return new String(command.data()).trim();
    }
}
