package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity;
import com.privetec.weeemakeapp.scenes.settings.AboutUsActivity;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.scenes.settings.UsageActivity;
import com.privetec.weeemakeapp.scenes.settings.VersionUpdateActivity;
import com.privetec.weeemakeapp.services.url.WeeeURL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import robotsim.SimulatedRobot;

/**
 * Job 115: the settings open the firmware screen with the connected robot's firmware, the usage
 * guide and the about page with its privacy link.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAboutUsageTest {

    private SimulatedRobot robot;

    @Before
    public void setUp() {
        robot = RobotTestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void settingsShowFirmwareUsageAndAbout() {
        // a robot next to the phone is connected to as soon as the Bluetooth screen finds it
        robot.rssi = -40;
        robot.version = "VER weeebot_A_1.3";
        Robolectric.buildActivity(BluetoothActivity.class).setup();
        RobotTestSupport.idle(500);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.txt_update).performClick();
        VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("V1.3", text(update, R.id.txt_firmware_version));
        assertEquals("WeeeBot" + update.getString(R.string.factory_firmware), text(update, R.id.txt_firmware_info));

        settings.findViewById(R.id.txt_usage).performClick();
        UsageActivity usage = Robolectric.buildActivity(UsageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView page = usage.findViewById(R.id.web_view);
        assertEquals(WeeeURL.controlGuide, shadowOf(page).getLastLoadedUrl());

        settings.findViewById(R.id.txt_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        aboutUs.findViewById(R.id.view_privacy).performClick();
        Intent privacy = shadowOf(aboutUs).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals(aboutUs.getString(R.string.privacy), text(web, R.id.txt_title));
        assertEquals(aboutUs.getString(R.string.privacy_url), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
