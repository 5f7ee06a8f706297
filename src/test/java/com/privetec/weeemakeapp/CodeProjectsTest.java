/*
 * Runs block coding inside a course and plays the page with BlocklyPage, so saving is a two-way
 * exchange. The app sends onSaveData, the test answers with CODE under the app's callback id, and
 * opening a project sends onLoadFile with the stored code. Local projects are checked through the
 * open dialog's rvLocal list and the file in the robot's folder. Cloud projects are checked
 * through the server store that RobotTestSupport exposes and the dialog's recyclerView list. Many
 * steps finish asynchronously, so the tests poll with RobotTestSupport.await.
 */
package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.utils.PathUtils;
import com.seldeno.jbkk.AppTest;
import com.seldeno.jbkk.HomeJobs;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.widget.RefreshLayout;
import com.seldeno.jbkk.ui.course.activity.ControlActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * In a course's block coding, a program is saved as a local project (file and Room row),
 * listed, opened again and deleted; uploaded, it is listed from the cloud and opened from there.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeProjectsTest {

    private static final String CODE = "<xml><block type=\"move_forward\"/></xml>";

    @Rule
    public final RobotTestSupport phone = new RobotTestSupport();

    private ControlActivity activity;
    private BlocklyPage page;

    /** The course page's program button: the course has no program of its own yet. */
    private void openCourseCoding() {
        HomeJobs.INSTANCE.waitForNextTap();
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        // Course id 7 goes with the intent; the upload test later expects it as course_id in the
        // saved project.
        JumpActivityManager.getInstance().toPriveTecCodeActivity(course, "7", "");
        activity = Robolectric.buildActivity(ControlActivity.class, shadowOf(course).getNextStartedActivity()).setup().get();
        AppTest.settle();
        page = new BlocklyPage((WVJBWebView) activity.findViewById(R.id.web_view));
        page.finishLoading();
    }

    /** The save dialog asks for a name, then the page hands over its blocks. */
    private void saveAs(String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText(name);
        dialog.findViewById(R.id.btn_ok).performClick();
        // The answer waits until the app has asked for the data, because its callbackId is read
        // from that request.
        RobotTestSupport.await(() -> "onSaveData".equals(lastHandler()));
        page.respond(page.lastMessage().getString("callbackId"), CODE);
        // The dialog being closed shows the page's answer was taken.
        assertFalse(dialog.isShowing());
    }

    /** The rows of one page ("我创建的" or "云端下载") of the open-project dialog. */
    private RecyclerView openList(int list) {
        activity.findViewById(R.id.btn_open).performClick();
        // A second of AppTest time passes so the dialog and its list can load before the list is
        // looked up.
        AppTest.advance(1_000);
        return ShadowDialog.getLatestDialog().findViewById(list);
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void saveListReopenAndDelete() throws Exception {
        openCourseCoding();
        activity.findViewById(R.id.btn_save).performClick();
        saveAs("car");

        RecyclerView local = openList(R.id.rvLocal);
        RobotTestSupport.await(() -> local.getChildCount() == 1);
        assertEquals("car", title(local, 0));
        local.getChildAt(0).performClick();
        JSONObject load = page.lastMessage();
        assertEquals("onLoadFile", load.getString("handlerName"));
        assertEquals(CODE, load.getString("data"));

        RecyclerView again = openList(R.id.rvLocal);
        RobotTestSupport.await(() -> again.getChildCount() == 1);
        // Files are listed before the delete so the same File can be checked afterwards; exactly
        // one file, the saved project, is expected in the robot's folder.
        File[] files = new File(PathUtils.getInternalAppDataPath(), Weee.selectedRobot.rId()).listFiles();
        assertEquals(1, files.length);
        again.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        RobotTestSupport.await(() -> again.getAdapter().getItemCount() == 0);
        assertFalse(files[0].exists());
    }

    @Test
    public void uploadedProjectIsListedAndOpenedFromTheCloud() throws Exception {
        // This user info, with inward_status 1, is stored before logIn, and the upload button is
        // then expected to be shown.
        phone.store.put("/v2/user/index", "{\"user_info\":{\"inward_status\":1}}");
        phone.logIn();
        openCourseCoding();
        View upload = activity.findViewById(R.id.btn_upload);
        assertTrue(upload.isShown());
        upload.performClick();
        saveAs("car");
        // The upload has landed once the store holds a list, and its first entry carries the title
        // and the course id.
        RobotTestSupport.await(() -> phone.store.get("/v2/scratch/list") != null);
        JSONObject saved = new JSONObject(phone.store.get("/v2/scratch/list")).getJSONArray("list").getJSONObject(0);
        assertEquals("car", saved.getString("title"));
        assertEquals("7", saved.getString("course_id"));

        // The download service is bound before the cloud row is clicked; the code then arrives as
        // onLoadFile asynchronously, hence the await.
        RobotTestSupport.bindDownloadService();
        RecyclerView cloud = openList(R.id.recyclerView);
        RobotTestSupport.await(() -> cloud.getChildCount() == 1);
        assertEquals("car", title(cloud, 0));
        cloud.getChildAt(0).performClick();
        RobotTestSupport.await(() -> "onLoadFile".equals(lastHandler()));
        assertEquals(CODE, page.lastMessage().getString("data"));
    }

    @Test
    public void theCloudListStopsRefreshingWhenItsRequestFails() {
        openCourseCoding();
        // With no active network, the cloud list's request fails.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openList(R.id.recyclerView);
        RefreshLayout cloud = ShadowDialog.getLatestDialog().findViewById(R.id.refreshRemote);
        // A refresh can start again only once the failed one has finished.
        assertTrue(cloud.getSmartRefreshLayout().autoRefresh());
    }

    private String lastHandler() {
        // Returning null for a missing or unreadable message lets await keep polling instead of
        // ending the test with an exception.
        try {
            JSONObject message = page.lastMessage();
            return message == null ? null : message.optString("handlerName");
        } catch (Exception e) {
            return null;
        }
    }
}
