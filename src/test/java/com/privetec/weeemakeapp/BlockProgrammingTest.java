package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.privetec.weeemakeapp.scenes.control.WebViewHandler;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import robotsim.SimulatedRobot;

/**
 * Job 108: the block-coding page is loaded for the selected robot's board, and what its program
 * sends over the bridge reaches the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockProgrammingTest {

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
    public void pageProgramDrivesTheRobot() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WVJBWebView webView = new WVJBWebView(host);
        new WebViewHandler(host, webView);
        assertEquals("file:///android_asset/weeecode/index.html?lang=zh&board=elf", shadowOf(webView).getLastLoadedUrl());
        BlocklyPage page = new BlocklyPage(webView);
        page.finishLoading();

        page.call("BluetoothReset", null, "js_1");
        JSONObject answer = page.lastMessage();
        assertEquals("js_1", answer.getString("responseId"));
        assertTrue(answer.getBoolean("responseData"));

        String program = "RGB 3 0 255 0\r\nJS 120 120\r\n";
        page.call("BluetoothSendData", Base64.encodeToString(program.getBytes(), Base64.NO_WRAP), null);
        RobotTestSupport.idle(500);
        assertEquals(java.util.Arrays.asList("RGB 3 0 255 0", "JS 120 120"), robot.lines());
    }
}
