/*
 * Menu screen for the user's work collections, where each of the four rows opens a different list
 * through JumpActivityManager.
 */
package com.seldeno.jbkk.ui.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.enums.HomeworkType;
import com.seldeno.jbkk.main.JumpActivityManager;
import com.seldeno.jbkk.ui.home.activity.ContestTaskActivity;

import foundation.base.activity.BaseActivity;

/**
 * 我的作品集合界面
 */
public class WorkListActivity extends BaseActivity {

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_work_list_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的作品");

        // Old-course works open the homework list with the MINE_INTO code. The new and original
        // course rows share one screen, told apart by its first argument (0 or 1), and the contest
        // row opens ContestTaskActivity directly.
        findView(R.id.old_course_layout).setOnClickListener(v -> JumpActivityManager.getInstance().toHomeworkActivity(mContext, HomeworkType.MINE_INTO.getCode()));
        findView(R.id.new_course_layout).setOnClickListener(v -> JumpActivityManager.getInstance().toCompleteCourseActivity(mContext, 0,0));
        findView(R.id.original_course_layout).setOnClickListener(v -> JumpActivityManager.getInstance().toCompleteCourseActivity(mContext, 1,0));
        findView(R.id.contest_task_layout).setOnClickListener(v -> JumpActivityManager.getInstance().startActivity(mContext, ContestTaskActivity.class));
    }
}
