/*
 * Shows the homework detail for one course as a list and starts either the unlock or the
 * submission flow. onCreate reads courseId, isVisible and the share text, requests the detail
 * through HomeworkModel and sets up the list. callback then branches on the request URL. A detail
 * reply fills the adapter and stores task_status in courseStatus, which the submit button reads to
 * choose between the unlock dialog and the submit screen. An unlock reply reloads the detail,
 * posts a refresh notification, opens the submit screen and closes the preview screen. The shared
 * video player is released on pause and gets the first chance at the back key.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.AppManager;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.share.ShareEntity;
import com.seldeno.jbkk.share.ShareHelper;
import com.seldeno.jbkk.ui.home.adapter.HomeworkDetailAdapter;
import com.seldeno.jbkk.utils.CommonUtils;
import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import foundation.callback.ICallback1;
import foundation.base.activity.BaseActivity;
import foundation.helper.DialogHelper;
import foundation.notification.NotificationCenter;
import foundation.util.DeviceUtils;
import foundation.util.JSONUtils;
import foundation.widget.recyclerView.decoration.DividerItemDecoration;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;
import org.json.JSONArray;

/**
 * 作业详情
 */
public class HomeworkDetailActivity extends BaseActivity implements ICallback1 {
    @InjectView(id = R.id.recycler_view)
    private RecyclerView recycler_view;
    @InjectView(id = R.id.tv_next)
    private TextView tv_next;
    private HomeworkDetailAdapter homeworkDetailAdapter = null;
    private HomeworkModel homeworkModel;
    private int courseId;
    /**
     * Copied from task_status in each detail reply; it stays 0 until the first reply arrives, so a
     * tap on submit before then shows the unlock dialog.
     */
    private int courseStatus;
    private AlertDialog alertDialog;
    private Boolean isVisible = false;//为true时隐藏提交作业的按钮
    /**
     * Comes from getStringExtra, so it is null when the extra is absent; used only as the share
     * description in goNext.
     */
    private String ShareContent ;

    public HomeworkDetailActivity() {
        homeworkModel = new HomeworkModel(HomeworkDetailActivity.this);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_homework_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseId = getIntent().getIntExtra("courseId", 0);
        isVisible = getIntent().getBooleanExtra("isVisible", false);
        ShareContent = getIntent().getStringExtra("ShareContent");
        setTitle("作业详情");
        showBack();
        showLoading();
        homeworkModel.getZhangJieDetail(courseId);
        setRightImage(R.mipmap.icon_share_nav);
        initRecycleView();
        if (isVisible) {
            tv_next.setVisibility(View.GONE);
        } else {
            tv_next.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Shares a link to this course; the statistics target and type tag the share with the course
     * id and the "oldCourse" kind.
     */
    @Override
    protected void goNext() {
        super.goNext();
        // The course id is appended as the cid query parameter; for course 42 the link is
        // SHARE_HOMEWORK_DETAIL followed by "?cid=42".
        ShareEntity shareEntity = ShareEntity.createLinkEntity("", ShareContent, SeverUrl.SHARE_HOMEWORK_DETAIL + "?cid=" + courseId, "");
        shareEntity.setStatisticsTarget(String.valueOf(courseId));
        shareEntity.setStatisticsType("oldCourse");
        ShareHelper.getInstance().showSharePopupWindow(this, shareEntity, null);
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(linearLayoutManager);
        homeworkDetailAdapter = new HomeworkDetailAdapter(R.layout.item_homework_detail, mContext);
        recycler_view.setAdapter(homeworkDetailAdapter);


        findView(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the dialog sends toUnLock, and only the reply to that request,
                // handled in callback, opens the submit screen.
                if (courseStatus == 0) {//未解锁
                    showHintDialog("温馨提示", "");
                } else {
                    GlobalSubmitActivity.Companion.startGlobalSubmitActivity(mContext, SubmitType.OLD_TASK.getKey(), String.valueOf(courseId), "", "");
                }
            }
        });

    }

    /**
     * Builds a custom dialog from show_hint_dialog. Cancel only closes it; ok closes it and sends
     * the unlock request for courseId.
     */
    private void showHintDialog(String title, String hint) {
        View view = LayoutInflater.from(this).inflate(R.layout.show_hint_dialog, null);
        alertDialog = DialogHelper.getViewDialog(this, view);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title_input);
        tv_title.setText(title);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);


        ViewUtils.findViewById(view, R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        TextView ok = (TextView) view.findViewById(R.id.txt_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                homeworkModel.toUnLock(courseId);

            }
        });

        alertDialog.show();
        // The dialog width is a share of the screen width, applied after show(); for a 1080 px
        // screen and a percent of 0.8 the width is 864 px.
        int width = (int) (DeviceUtils.getScreenWidth(this) * CommonUtils.getDialogWidthPercent());
        DialogHelper.setDialogWindowAttr(alertDialog, this, width);
    }


    @Override
    public void callback(Object object) {
        hideLoading();
        if (isDestroy) {
            return;
        }
        final BaseRestApi api = (BaseRestApi) object;
        if (ApiHelper.filterError(api)) {
            // The detail and unlock requests both reply here, so the request URL tells which reply
            // this is.
            if (api._url.contains(SeverUrl.API_COURSE_DETAIL)) {
                JSONArray jsonArray = JSONUtils.getJSONArray(api.responseData, "content", null);
                courseStatus = JSONUtils.getInt(api.responseData, "task_status", 0);
                if (jsonArray != null) {
                    ArrayList<HomeworkModel> homeworkList = JSONUtils.getObjectList(jsonArray, HomeworkModel.class);

                    homeworkDetailAdapter.setNewData(homeworkList);
                    // The divider is added only once, and only when the list has items, so later
                    // detail replies such as the reload after unlocking don't stack dividers.
                    if (!CommonUtils.isEmptyList(homeworkDetailAdapter.getData()) && (recycler_view.getItemDecorationCount() == 0)) {

                        recycler_view.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL, R.drawable.shape_divider));
                    }
                }


            } else if (api._url.contains(SeverUrl.API_TASK_START)) {
                //刷新作业章节界面
                homeworkModel.getZhangJieDetail(courseId);
                // Lets screens listening for this name refresh their chapter lists; the request
                // just above reloads this screen's own list.
                NotificationCenter.defaultCenter.postNotification("refres_zhangJie_list");
                GlobalSubmitActivity.Companion.startGlobalSubmitActivity(mContext, SubmitType.OLD_TASK.getKey(), String.valueOf(courseId), "", "");
                //销毁章节预览界面
                AppManager.getAppManager().finishActivity(HomeworkYulanActivity.class);
            }


        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the shared player whenever this screen leaves the foreground, so playback does
        // not go on behind other screens.
        VideoPlayerManager.instance().release();

    }

    @Override
    public void onBackPressed() {
        // The player handles back first; the activity closes only when the player reports it did
        // not consume the key.
        if (!VideoPlayerManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
