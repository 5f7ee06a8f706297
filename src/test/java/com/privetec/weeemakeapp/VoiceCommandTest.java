package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.iflytek.cloud.SpeechRecognizer;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.iflytek.WeeeSpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import robotsim.SimulatedRobot;

/**
 * Job 114: a spoken command becomes robot commands; "forward" drives both wheels for two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {

    private SimulatedRobot robot;

    @Before
    public void setUp() {
        robot = RobotTestSupport.setUp();
        RobotTestSupport.connect();
    }

    @After
    public void tearDown() throws Exception {
        SpeechRecognizer.spokenText = null;
        RobotTestSupport.tearDown();
    }

    @Test
    public void forwardDrivesTheRobotThenStops() {
        WeeeSpeechRecognizer recognizer = new WeeeSpeechRecognizer(RuntimeEnvironment.getApplication());
        SpeechRecognizer.spokenText = "向前走";
        recognizer.startListening();
        recognizer.stopListening();
        RobotTestSupport.idle(1_500);
        // every command first stops what runs: light off, wheels still
        assertEquals(Arrays.asList("RGB 3 0 0 0", "JS 0 0", "JS 200 200"), robot.lines());

        RobotTestSupport.idle(2_000);
        List<String> lines = robot.lines();
        assertEquals("JS 0 0", lines.get(lines.size() - 1));
    }

    @Test
    public void ultrasonicCommandBacksOffFromANearObstacle() {
        WeeeSpeechRecognizer recognizer = new WeeeSpeechRecognizer(RuntimeEnvironment.getApplication());
        // the control screen hands the robot's replies to the recognizer
        SwiftBluetooth.getInstance().addListener(new SwiftBluetoothListener() {
            @Override public void onConnecting(Peripheral peripheral) { }
            @Override public void didPrepared(Peripheral peripheral) { }
            @Override public void didDisConnect(Peripheral peripheral) { }
            @Override public void didDisConnectByHand(Peripheral peripheral) { }
            @Override public void didConnect(Peripheral peripheral) { }
            @Override public void onReceived(byte[] data) { recognizer.onReceived(data); }
        });
        SpeechRecognizer.spokenText = "超声波";
        recognizer.startListening();
        recognizer.stopListening();
        RobotTestSupport.idle(3_000);
        // the robot is asked for its distance again and again; 25 cm is near, so it backs off
        assertTrue(robot.lines().containsAll(Arrays.asList("US", "IR25")));
        assertFalse(robot.lines().contains("IR02"));
    }
}
