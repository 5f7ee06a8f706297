/*
 * Tests SwiftBluetooth's link rules against the rule's simulated robot. It covers how sent bytes
 * are split into packets, that nothing goes out before a connection, when a scan connects by
 * itself, and when choosing a robot drops the link. setUp takes the shared instance and enables
 * Bluetooth before each test. The rule's teardown clears the singleton field, so each test gets a
 * fresh instance.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.privetec.weeemakeapp.scenes.connection.WeeePreferences;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.weee.CommandCode;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;
import com.privetec.weeemakeapp.services.weee.model.WeeeBotMini;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalle;
import com.privetec.weeemakeapp.utils.CommonUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The link rules: packets of at most 20 bytes, nothing sent while unconnected, which robots the
 * scan connects to by itself, and dropping a robot of another board.
 */
@RunWith(RobolectricTestRunner.class)
public class SwiftBluetoothTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    private SwiftBluetooth bluetooth;

    @Before
    public void setUp() {
        bluetooth = SwiftBluetooth.getInstance();
        bluetooth.enableBluetoth();
    }

    @Test
    public void longCommandsGoInPacketsOfTwentyBytesAndNothingGoesUnconnected() {
        // This UP goes out before any connection. The packet list checked below holds only the
        // later bytes, so it must never reach the robot.
        bluetooth.send(CommandCode.UP.data());
        RobotTestSupport.connect();
        String line = "RGB 3 255 255 255\r\nJS 200 200\r\nLO 12 16\r\n";
        bluetooth.send(line.getBytes());
        RobotTestSupport.idle(1_000);

        List<Integer> sizes = new ArrayList<>();
        for (byte[] packet : phone.robot.packets()) sizes.add(packet.length);
        // The text is 19 + 12 + 10 = 41 bytes ("RGB 3 255 255 255\r\n", "JS 200 200\r\n", "LO 12
        // 16\r\n"), so it goes out as packets of 20, 20 and 1.
        assertEquals(Arrays.asList(20, 20, 1), sizes);
        // The robot joins lines back across packet borders and records them without their line
        // endings.
        assertEquals(Arrays.asList("RGB 3 255 255 255", "JS 200 200", "LO 12 16"), phone.robot.lines());
    }

    @Test
    public void scanConnectsToANearRobotOrASavedOneOnly() {
        bluetooth.startScan();
        RobotTestSupport.idle(300);
        // A plain scan, with neither close-to-connect nor auto-connect on, must leave the phone
        // unconnected.
        assertFalse(bluetooth.isConnected());

        // With close-to-connect on and the robot at -45, reScan connects. The robot's address then
        // becomes the only entry of WeeePreferences.getMyDevices().
        bluetooth.setEnableCloseToConnect(true);
        phone.robot.rssi = -45;
        bluetooth.reScan();
        RobotTestSupport.idle(300);
        assertTrue(bluetooth.isConnected());
        assertEquals(Arrays.asList(phone.robot.address), WeeePreferences.getMyDevices());

        bluetooth.disconnect();
        RobotTestSupport.idle(50);
        bluetooth.setEnableCloseToConnect(false);
        phone.robot.rssi = -80;
        // Close-to-connect is off and the signal is weaker at -80. Here shouldAutoConnect alone
        // must make the scan reconnect to the device saved above.
        bluetooth.shouldAutoConnect = true;
        bluetooth.startScan();
        RobotTestSupport.idle(300);
        assertTrue(bluetooth.isConnected());
    }

    @Test
    public void choosingARobotOfAnotherBoardDropsTheConnection() {
        // Only the two disconnect callbacks record anything, so the list tells a drop by hand from
        // a lost link.
        List<String> events = new ArrayList<>();
        bluetooth.addListener(new SwiftBluetoothListener() {
            @Override public void onConnecting(Peripheral peripheral) { }
            @Override public void didPrepared(Peripheral peripheral) { }
            @Override public void didDisConnect(Peripheral peripheral) { events.add("lost"); }
            @Override public void didDisConnectByHand(Peripheral peripheral) { events.add("dropped"); }
            @Override public void didConnect(Peripheral peripheral) { }
            @Override public void onReceived(byte[] data) { }
        });
        RobotTestSupport.connect();
        // The current robot is a WeeeBot. Choosing a WeeeWalle keeps the link, but choosing a
        // WeeeBotMini must drop it on both ends and fire didDisConnectByHand once and
        // didDisConnect never.
        Weee.curRobot = new WeeeBot();

        CommonUtils.autoDisconnect(new WeeeWalle());
        RobotTestSupport.idle(50);
        assertTrue(bluetooth.isConnected());

        CommonUtils.autoDisconnect(new WeeeBotMini());
        RobotTestSupport.idle(50);
        assertFalse(bluetooth.isConnected());
        assertFalse(phone.robot.isConnected());
        assertEquals(Arrays.asList("dropped"), events);
    }
}
