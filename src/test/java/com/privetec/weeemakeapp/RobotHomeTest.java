package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 106: the robot home opens block coding for the calneren robot with the course, the remote
 * control game, and the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RobotHomeTest {

    @Before
    public void setUp() {
        RobotTestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void channelsOpenCodingControlAndSettings() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("title", "WeeeMake").putExtra("courseId", "c7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        activity.findViewById(R.id.calnerenLayout).performClick();
        Intent coding = shadowOf(app).getNextStartedActivity();
        assertEquals("com.seldeno.jbkk.ui.course.activity.ControlActivity", coding.getComponent().getClassName());
        assertEquals("c7", coding.getStringExtra("courseId"));
        assertTrue(Weee.selectedRobot instanceof WeeeCalneren);

        activity.findViewById(R.id.controlLayout).performClick();
        assertEquals("com.seldeno.jbkk.ui.course.activity.OperateActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
