/*
 * Checks the six-in-one picker. Position 2 of the robot grid starts SixInOneActivity, whose grid
 * must hold six robots with Walle first. Tapping the first item's image must set
 * Weee.selectedRobot to a WeeeWalle and start ControlActivity, read from the application's started
 * activities.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.scenes.main.sixinone.SixInOneActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeWalle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The robot grid's six-in-one kit opens its picker, which lists the six robots; picking
 * one selects it and opens coding.
 */
@RunWith(RobolectricTestRunner.class)
public class SixInOnePickerTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void pickingARobotSelectsItAndOpensCoding() {
        // For position 2, pickRobot returns the picker's intent rather than a control screen's.
        Intent picker = RobotTestSupport.pickRobot(phone.robotHome(), 2);
        SixInOneActivity activity = Robolectric.buildActivity(SixInOneActivity.class, picker).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(6, grid.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only finds a holder once the grid has been laid out,
        // which setup() has done.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(0);
        assertEquals(activity.getString(R.string.robot_walle), ((TextView) first.itemView.findViewById(R.id.textView)).getText().toString());

        first.itemView.findViewById(R.id.imageView).performClick();

        assertTrue(Weee.selectedRobot instanceof WeeeWalle);
        // The target is compared by class name as a string.
        assertEquals("com.seldeno.jbkk.ui.course.activity.ControlActivity",
                shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
