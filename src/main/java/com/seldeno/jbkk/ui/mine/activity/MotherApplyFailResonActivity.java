/*
 * Shows why an application failed, with an id, a reason and advice that initReson sets as fixed
 * strings. A resubmit button shows a toast when tapped.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldeno.jbkk.R;

import foundation.ToastManager;
import foundation.base.activity.BaseActivity;

import org.droidparts.annotation.inject.InjectView;

public class MotherApplyFailResonActivity extends BaseActivity {

    @InjectView(id = R.id.tv_failId)
    private TextView tv_failId;

    @InjectView(id = R.id.tv_failReson)
    private TextView tv_failReson;

    @InjectView(id = R.id.tv_failAdvise)
    private TextView tv_failAdvise;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_motherapplyfailreson_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("申请失败");
        showBack();
        // This runs after the title is set, so the three fixed texts replace whatever the layout
        // holds.
        initReson();
        // Tapping only shows a toast with the button's wording; no request is sent from here.
        findView(R.id.tv_reSubmission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastManager.manager.show("重新提交");
            }
        });

    }

    private void initReson(){
        tv_failId.setText("测试ID");
        tv_failReson.setText("失败原因");
        tv_failAdvise.setText("后台给的建议");
    }
}
