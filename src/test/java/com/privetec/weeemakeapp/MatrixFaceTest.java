/*
 * Drives the app from the robot home to the LED matrix screen over a connected link, then checks
 * what the robot receives. The home comes from the shared rule, and picking grid position 0 gives
 * the control screen. The activity that the smile tile starts is then built by hand. The robot's
 * line count is taken before anything is pressed, so only lines caused by the face button and the
 * touch are compared.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.scenes.matrix.LEDFaceData;
import com.privetec.weeemakeapp.scenes.matrix.MatrixActivity;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The WeeeBot's control screen opens the LED matrix screen, which puts a face on the
 * robot's matrix and toggles single LEDs.
 */
@RunWith(RobolectricTestRunner.class)
public class MatrixFaceTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void faceButtonAndTouchLightTheRobotsLeds() {
        MainActivity home = phone.robotHome();
        RobotTestSupport.connect();
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class, RobotTestSupport.pickRobot(home, 0)).setup().get();
        control.findViewById(R.id.lay_weeebot_smile).performClick();
        MatrixActivity activity = Robolectric.buildActivity(MatrixActivity.class, shadowOf(control).getNextStartedActivity()).setup().get();
        int before = phone.robot.lines().size();

        activity.findViewById(R.id.btn_matrix_1).performClick();
        // The long idle lets the whole face go out. The expected list is "LFA", then one "LO
        // column row" line for each lit cell, row by row and left to right.
        RobotTestSupport.idle(10_000);
        List<String> expected = new ArrayList<>();
        expected.add("LFA");
        boolean[][] face = LEDFaceData.LEDFace1();
        for (int row = 0; row < face.length; row++) {
            for (int column = 0; column < face[row].length; column++) {
                if (face[row][column]) expected.add("LO " + column + " " + row);
            }
        }
        assertEquals(expected, phone.robot.lines().subList(before, phone.robot.lines().size()));

        // The cell in column 2, row 3 is off in this face: touching it turns it on.
        View matrix = activity.findViewById(R.id.m_ll_matrix_root);
        // A cell is a 21st of the view's width. With a width of 420 px a cell is 20 px, so the
        // touch lands at (50, 70), the middle of column 2, row 3.
        float cell = matrix.getWidth() / 21f;
        RobotTestSupport.touch(matrix, MotionEvent.ACTION_DOWN, cell * 2.5f, cell * 3.5f);
        RobotTestSupport.idle(300);
        // Only the last recorded line is checked.
        assertEquals("LO 2 3", phone.robot.lines().get(phone.robot.lines().size() - 1));
    }
}
