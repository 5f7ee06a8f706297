/*
 * Checks the robot home reached from a course category's program button, and the three screens its
 * channels start. The alert endpoint is filled before the home opens, because the home fetches it.
 * The dialog is only looked for after the coding screen gets window focus. After each click the
 * next started activity is read, from the application for the first two channels and from the home
 * for settings. That way each check sees the intent its own click started.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.seldeno.jbkk.AppTest;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;
import com.seldeno.jbkk.ui.course.activity.OperateActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A course category's program button opens the robot home, which fetches the coding
 * alert; its channels open block coding for the Calneren robot (showing the alert), the remote
 * control game, and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotHomeTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void programButtonOpensTheHomeWhoseChannelsOpenCodingControlAndSettings() {
        // The store answers /v2/scratch/alert with this JSON. The coding screen's dialog must show
        // its content text unchanged.
        phone.store.put("/v2/scratch/alert", "{\"content\":\"积木编程升级了\",\"link\":\"\",\"txt\":\"去看看\"}");
        MainActivity home = phone.robotHome();
        AppTest.settle();
        // The home's title is the category's scratch_txt, which robotHome puts in the store.
        assertEquals("WeeeMake", ((TextView) home.findViewById(R.id.textView)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();

        // Besides starting ControlActivity, this click must set Weee.selectedRobot to a
        // WeeeCalneren.
        home.findViewById(R.id.calnerenLayout).performClick();
        Intent coding = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlActivity.class.getName(), coding.getComponent().getClassName());
        assertTrue(Weee.selectedRobot instanceof WeeeCalneren);
        // The alert is read from ShadowDialog only after windowFocusChanged(true).
        Robolectric.buildActivity(ControlActivity.class, coding).setup().windowFocusChanged(true);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("积木编程升级了", ((TextView) alert.findViewById(R.id.textView4)).getText().toString());

        home.findViewById(R.id.controlLayout).performClick();
        assertEquals(OperateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
