package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.scenes.main.sixinone.SixInOneActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 113: the six-in-one picker lists the six robots; picking one selects it and opens coding.
 */
@RunWith(RobolectricTestRunner.class)
public class SixInOnePickerTest {

    @Before
    public void setUp() {
        RobotTestSupport.setUp();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void pickingARobotSelectsItAndOpensCoding() {
        SixInOneActivity activity = Robolectric.buildActivity(SixInOneActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.robot_walle), ((TextView) first.itemView.findViewById(R.id.textView)).getText().toString());

        first.itemView.findViewById(R.id.imageView).performClick();

        assertTrue(Weee.selectedRobot instanceof WeeeWalle);
        assertEquals("com.seldeno.jbkk.ui.course.activity.ControlActivity",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
