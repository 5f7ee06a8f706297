package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * In the WeeeBot's voice mode a spoken command becomes robot commands; "forward" drives
 * both wheels for two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    private int sent;

    /** Chooses voice mode from the control screen's mode menu and says words into the speak button. */
    private void say(String words) {
        MainActivity home = phone.robotHome();
        RobotTestSupport.connect();
        ControlActivity control = Robolectric.buildActivity(ControlActivity.class, RobotTestSupport.pickRobot(home, 0)).setup().get();
        control.findViewById(R.id.btn_select).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_voice).performClick();
        RobotTestSupport.idle(50);
        View speak = control.findViewById(R.id.btn_voice);
        assertTrue(speak.isShown());
        sent = phone.robot.lines().size();
        SpeechRecognizer.spokenText = words;
        RobotTestSupport.touch(speak, MotionEvent.ACTION_DOWN, 1, 1);
        RobotTestSupport.touch(speak, MotionEvent.ACTION_UP, 1, 1);
    }

    private List<String> linesSince() {
        return phone.robot.lines().subList(sent, phone.robot.lines().size());
    }

    @Test
    public void forwardDrivesTheRobotThenStops() {
        say("向前走");
        RobotTestSupport.idle(1_500);
        // every command first stops what runs: light off, wheels still
        assertEquals(Arrays.asList("RGB 3 0 0 0", "JS 0 0", "JS 200 200"), linesSince());

        RobotTestSupport.idle(2_000);
        List<String> lines = linesSince();
        assertEquals("JS 0 0", lines.get(lines.size() - 1));
    }

    @Test
    public void ultrasonicCommandBacksOffFromANearObstacle() {
        // the control screen hands the robot's distance replies to the recognizer
        say("超声波");
        RobotTestSupport.idle(3_000);
        // the robot is asked for its distance again and again; 25 cm is near, so it backs off
        assertTrue(linesSince().containsAll(Arrays.asList("US", "IR25")));
        assertFalse(linesSince().contains("IR02"));
    }
}
