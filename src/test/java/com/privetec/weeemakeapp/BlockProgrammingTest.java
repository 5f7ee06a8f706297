/*
 * Follows the startCode deep link through RobotTestSupport, builds the ControlActivity it resolves
 * to, and uses BlocklyPage to act as the page script on the WVJB bridge. The order matters: the
 * user logs in and the robot's version is set before connecting. The page is marked loaded before
 * any bridge call. The robot's lines are read only after idling, so the sent data has arrived. A
 * guest following the same link is routed to login instead.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;
import com.seldeno.jbkk.ui.user.activity.LoginActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The startCode link opens block coding for the Calneren robot (logged-in users only);
 * the page loads for its board, and what its program sends over the bridge reaches the robot.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockProgrammingTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void startCodeOpensCodingAndThePageProgramDrivesTheRobot() throws Exception {
        phone.logIn();
        phone.robot.version = "VER botmini_B_1.3"; // a Calneren board: the link keeps the link up
        RobotTestSupport.connect();

        Intent start = RobotTestSupport.follow("jbkk://page?idx=startCode");
        assertEquals(ControlActivity.class.getName(), start.getComponent().getClassName());
        ControlActivity activity = Robolectric.buildActivity(ControlActivity.class, start).setup().get();
        assertTrue(Weee.selectedRobot instanceof WeeeCalneren);
        assertEquals(activity.getString(R.string.mode_code), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_select).getVisibility());

        WVJBWebView webView = activity.findViewById(R.id.web_view);
        assertTrue(webView.isShown());
        // The URL carries the language and a board of mini for this robot.
        assertEquals("file:///android_asset/weeecode/index.html?lang=zh&board=mini", shadowOf(webView).getLastLoadedUrl());
        BlocklyPage page = new BlocklyPage(webView);
        page.finishLoading();

        // BluetoothReset is called with callback id js_1, and the app's answer must return that id
        // as responseId with true as its data.
        page.call("BluetoothReset", null, "js_1");
        JSONObject answer = page.lastMessage();
        assertEquals("js_1", answer.getString("responseId"));
        assertTrue(answer.getBoolean("responseData"));

        String program = "RGB 3 0 255 0\r\nJS 120 120\r\n";
        // The program crosses the bridge Base64-encoded without line wraps, and its CRLF-separated
        // commands are expected as the last two lines the robot read.
        page.call("BluetoothSendData", Base64.encodeToString(program.getBytes(), Base64.NO_WRAP), null);
        RobotTestSupport.idle(500);
        assertEquals(Arrays.asList("RGB 3 0 255 0", "JS 120 120"), phone.robot.lines().subList(phone.robot.lines().size() - 2, phone.robot.lines().size()));
    }

    @Test
    public void startCodeSendsAGuestToLogIn() {
        Intent start = RobotTestSupport.follow("jbkk://page?idx=startCode");
        assertEquals(LoginActivity.class.getName(), start.getComponent().getClassName());
    }
}
