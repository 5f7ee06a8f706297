package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.privetec.weeemakeapp.scenes.matrix.LEDFaceData;
import com.privetec.weeemakeapp.scenes.matrix.MatrixActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import robotsim.SimulatedRobot;

/**
 * Job 111: the LED matrix screen puts a face on the robot's matrix and toggles single LEDs.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixFaceTest {

    private SimulatedRobot robot;

    @Before
    public void setUp() {
        robot = RobotTestSupport.setUp();
        RobotTestSupport.connect();
        Weee.selectedRobot = new WeeeBot();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void faceButtonAndTouchLightTheRobotsLeds() {
        MatrixActivity activity = Robolectric.buildActivity(MatrixActivity.class).setup().get();

        activity.findViewById(R.id.btn_matrix_1).performClick();
        RobotTestSupport.idle(10_000);
        List<String> expected = new ArrayList<>();
        expected.add("LFA");
        boolean[][] face = LEDFaceData.LEDFace1();
        for (int row = 0; row < face.length; row++) {
            for (int column = 0; column < face[row].length; column++) {
                if (face[row][column]) expected.add("LO " + column + " " + row);
            }
        }
        assertEquals(expected, robot.lines());

        // The cell in column 2, row 3 is off in this face: touching it turns it on.
        View matrix = activity.findViewById(R.id.m_ll_matrix_root);
        float cell = matrix.getWidth() / 21f;
        long now = SystemClock.uptimeMillis();
        matrix.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, cell * 2.5f, cell * 3.5f, 0));
        RobotTestSupport.idle(300);
        assertEquals("LO 2 3", robot.lines().get(robot.lines().size() - 1));
    }
}
