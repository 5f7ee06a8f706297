/*
 * Shows why a submitted homework was not accepted and lets the user submit it again. onCreate
 * reads the course and task ids from the intent, shows the loading indicator and asks
 * HomeworkModel for the reason. The model is built from this activity, and callback takes the
 * reply as a BaseRestApi, hides the loader, reads id, advise and info, and hands them to initReson
 * to fill the three text views. The resubmit button opens GlobalSubmitActivity for the same course
 * and then closes this screen.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.modle.HomeworkModel;
import com.seldeno.jbkk.utils.CommonUtils;

import foundation.callback.ICallback1;
import foundation.base.activity.BaseActivity;
import foundation.util.JSONUtils;

import java.util.ArrayList;

import org.droidparts.annotation.inject.InjectView;

/**
 * 审核说明
 */
public class AuditingActivity extends BaseActivity implements ICallback1 {

    @InjectView(id = R.id.tv_homeworkId)
    private TextView tv_homeworkId;
    @InjectView(id = R.id.tv_jianYi)
    private TextView tv_jianYi;
    @InjectView(id = R.id.tv_reson)
    private TextView tv_reson;

    /**
     * Built in the constructor from this activity, so it already exists when onCreate sends the
     * request.
     */
    private HomeworkModel homeworkModel;
    private int coursrId;

    public AuditingActivity() {
        homeworkModel = new HomeworkModel(AuditingActivity.this);
    }

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_auditing_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        coursrId = getIntent().getIntExtra("coursrId", 0);
        // A missing extra gives 0, which the resubmit click turns into an empty task string rather
        // than "0".
        int taskId = getIntent().getIntExtra("taskId", 0);
        setTitle("审核");
        showBack();
        showLoading();
        homeworkModel.getReason(coursrId);
        findViewById(R.id.tv_resubmission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                GlobalSubmitActivity.Companion.startGlobalSubmitActivity(mContext, SubmitType.OLD_TASK.getKey(), String.valueOf(coursrId), "", taskId == 0 ? "" : taskId + "");

                finish();

            }
        });


    }

    @Override
    public void callback(Object object) {
        hideLoading();
        // The reply can arrive after the screen is destroyed; returning here keeps initReson from
        // writing to views that are gone.
        if (isDestroy) {
            return;
        }
        final BaseRestApi api = (BaseRestApi) object;
        if (ApiHelper.filterError(api)) {
            String advise = JSONUtils.getString(api.responseData, "advise", "");
            // A missing info key yields null, which initReson handles the same way as an empty
            // list by showing the default reason text.
            ArrayList<String> arrayList = (ArrayList<String>) JSONUtils.getStringList(api.responseData, "info", null);
            int id = JSONUtils.getInt(api.responseData, "id", 0);

            initReson(id, advise, arrayList);


        }


    }

    private void initReson(int id, String advise, ArrayList<String> list) {
        tv_homeworkId.setText("作业ID号：" + id);
        // Empty advice hides both the advice text and its label, so no label is left standing with
        // nothing under it.
        if (CommonUtils.isEmptyText(advise)) {
            tv_jianYi.setVisibility(View.GONE);
            findView(R.id.tv_label).setVisibility(View.GONE);
        } else {
            tv_jianYi.setVisibility(View.VISIBLE);
            findView(R.id.tv_label).setVisibility(View.VISIBLE);
            tv_jianYi.setText(advise);
        }
        if (list == null || list.size() == 0) {
            tv_reson.setText("作业造型数量不足，或非本课造型，或者上传的视频与本课程作业无关");

        } else {

            StringBuilder builder = new StringBuilder();

            // Numbers the reasons from 1 with a blank line after each; for ["a", "b"] the text
            // becomes "1.a\n\n2.b\n\n".
            for (int i = 0; i < list.size(); i++) {
                builder.append((i + 1) + "." + list.get(i) + "\n\n");
            }
            tv_reson.setText(builder.toString());

        }

    }
}
