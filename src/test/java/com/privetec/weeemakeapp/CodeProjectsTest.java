package com.privetec.weeemakeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.scenes.control.WebViewHandler;
import com.privetec.weeemakeapp.scenes.settings.SettingActivity;
import com.privetec.weeemakeapp.scenes.view.CodeProjectListView;
import com.privetec.weeemakeapp.services.database.CodeProject;
import com.privetec.weeemakeapp.services.jsbridge.WVJBWebView;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeBot;
import com.privetec.weeemakeapp.utils.PathUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Job 109: a block program is saved as a local project (file and Room row), listed, opened again
 * into the page and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeProjectsTest {

    private static final String CODE = "<xml><block type=\"move_forward\"/></xml>";

    @Before
    public void setUp() {
        RobotTestSupport.setUp();
        Weee.selectedRobot = new WeeeBot();
    }

    @After
    public void tearDown() throws Exception {
        RobotTestSupport.tearDown();
    }

    @Test
    public void saveListReopenAndDelete() throws Exception {
        SettingActivity host = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WVJBWebView webView = new WVJBWebView(host);
        WebViewHandler handler = new WebViewHandler(host, webView);
        BlocklyPage page = new BlocklyPage(webView);
        page.finishLoading();

        // save: the dialog asks for a name, the page hands over its blocks
        handler.showSaveCodeProjectDialog();
        Dialog saveDialog = ShadowDialog.getLatestDialog();
        ((EditText) saveDialog.findViewById(R.id.edit_name)).setText("car");
        saveDialog.findViewById(R.id.btn_ok).performClick();
        RobotTestSupport.await(() -> hasMessage(page, "onSaveData"));
        page.respond(page.lastMessage().getString("callbackId"), CODE);
        assertFalse(saveDialog.isShowing());

        // list
        CodeProjectListView list = new CodeProjectListView(host);
        CodeProject[] opened = new CodeProject[1];
        list.setListener(new CodeProjectListView.OnLoadProjectListener() {
            @Override
            public void onLoad(CodeProject project) {
                handler.load(project);
            }

            @Override
            public void onDel(CodeProject project) {
                handler.onLocalProjectDel(project);
            }
        });
        list.show();
        RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter();
        RobotTestSupport.await(() -> adapter.getItemCount() == 1);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("car", ((TextView) row.itemView.findViewById(R.id.txt_title)).getText().toString());

        // reopen: the saved blocks go back into the page
        row.itemView.performClick();
        JSONObject load = page.lastMessage();
        assertEquals("onLoadFile", load.getString("handlerName"));
        assertEquals(CODE, load.getString("data"));
        assertEquals("car", handler.getProductFlag().substring(9, 12));
        File file = new File(PathUtils.getInternalAppDataPath() + handler.getProductFlag());
        assertTrue(file.exists());

        // delete: row and file go, the page no longer holds a saved project
        list.show();
        RobotTestSupport.await(() -> adapter.getItemCount() == 1);
        row = adapter.createViewHolder(new FrameLayout(host), 0);
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.btn_delete).performClick();
        RobotTestSupport.await(() -> adapter.getItemCount() == 0);
        assertFalse(file.exists());
        assertEquals("", handler.getProductFlag());
    }

    private static boolean hasMessage(BlocklyPage page, String handlerName) {
        try {
            JSONObject message = page.lastMessage();
            return message != null && handlerName.equals(message.optString("handlerName"));
        } catch (Exception e) {
            return false;
        }
    }
}
