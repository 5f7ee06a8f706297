/*
 * Goes from the robot home to the Bluetooth screen, searches, connects by clicking the listed
 * robot and then checks what the connection produced. The result list lives in a popup window, so
 * its row is built and bound straight from the adapter rather than taken from the list's children.
 * The robot model and firmware come from the version line that the simulated robot answers with.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity;
import com.privetec.weeemakeapp.scenes.main.MainActivity;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeRobot;
import com.privetec.weeemakeapp.services.weee.model.WeeeSixInOne;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The robot home's Bluetooth button opens the Bluetooth screen, which scans, lists the
 * robot, connects to it and reads its version (a six-in-one kit's here).
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothConnectionTest {

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    @Test
    public void homesBluetoothButtonScansListsTheRobotAndConnectingReadsItsVersion() {
        phone.robot.version = "VER 6in1_B_2.1";
        MainActivity home = phone.robotHome();
        home.findViewById(R.id.btn_bluetooth).performClick();
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Gives the screen's start-up work 200 ms before the search is clicked.
        RobotTestSupport.idle(200);

        activity.findViewById(R.id.btn_search).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount()); // "nearby" header and the robot
        // Row 1 is created with its own view type, not the header's type at position 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("WeeeBot", ((TextView) row.itemView.findViewById(R.id.txt_name)).getText().toString());

        row.itemView.performClick();
        RobotTestSupport.idle(500);

        assertTrue(phone.robot.isConnected());
        // The first line the robot receives is VER, the request that its version line answers.
        assertEquals("VER", phone.robot.lines().get(0));
        assertTrue(Weee.curRobot instanceof WeeeSixInOne);
        // From VER 6in1_B_2.1 the app keeps the part after the last underscore, 2.1, and picks the
        // six-in-one model.
        assertEquals("2.1", ((WeeeRobot) Weee.curRobot).firmwareVersion);
        assertTrue(activity.isFinishing());
    }
}
