/*
 * Connects a robot from the home screen, then follows the settings screen to its firmware, usage
 * and about pages. Each started intent is built into its activity, and the test checks titles,
 * texts and loaded URLs. The firmware screen depends on the earlier connection: the version line
 * VER weeebot_A_1.3 is expected to show as V1.3 with the WeeeBot name.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.scenes.settings.AboutUsActivity;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.scenes.settings.UsageActivity;
import com.privetec.weeemakeapp.scenes.settings.VersionUpdateActivity;
import com.privetec.weeemakeapp.services.url.WeeeURL;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The robot home's settings open the firmware screen with the connected robot's
 * firmware, the usage guide and the about page with its privacy link.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareAboutUsageTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void settingsShowFirmwareUsageAndAbout() {
        // a robot next to the phone is connected to as soon as the Bluetooth screen finds it
        phone.robot.rssi = -40;
        phone.robot.version = "VER weeebot_A_1.3";
        MainActivity home = phone.robotHome();
        home.findViewById(R.id.btn_bluetooth).performClick();
        // Only building the screen is needed, with no search clicked; 500 ms of idle let the
        // connection finish before settings are opened.
        Robolectric.buildActivity(BluetoothActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RobotTestSupport.idle(500);

        home.findViewById(R.id.btn_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.txt_update).performClick();
        VersionUpdateActivity update = Robolectric.buildActivity(VersionUpdateActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // From VER weeebot_A_1.3 the screen shows the part after the last underscore, with a V in
        // front.
        assertEquals("V1.3", text(update, R.id.txt_firmware_version));
        assertEquals("WeeeBot" + update.getString(R.string.factory_firmware), text(update, R.id.txt_firmware_info));

        settings.findViewById(R.id.txt_usage).performClick();
        UsageActivity usage = Robolectric.buildActivity(UsageActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView page = usage.findViewById(R.id.web_view);
        // The usage guide is checked only by the URL its web view loaded.
        assertEquals(WeeeURL.controlGuide, shadowOf(page).getLastLoadedUrl());

        settings.findViewById(R.id.txt_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        aboutUs.findViewById(R.id.view_privacy).performClick();
        // The privacy link starts a generic WebViewActivity whose title and URL are expected to
        // match the privacy strings.
        Intent privacy = shadowOf(aboutUs).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
        assertEquals(aboutUs.getString(R.string.privacy), text(web, R.id.txt_title));
        assertEquals(aboutUs.getString(R.string.privacy_url), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Reads the shown text of the TextView with the given id.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
