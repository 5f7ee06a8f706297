/*
 * Sets up a lesson screen from its layout with a title and back button, and reads courseId and
 * type from the intent, each 0 when absent.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;

import foundation.base.activity.BaseActivity;

/**
 * 课时
 */
public class HomeworkKeShiActivity extends BaseActivity {
    private int type;
    private int courseId;

    @Override
    protected View onCreateContentView() {

        return inflateContentView(R.layout.activity_homework_keshi_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课时");
        showBack();
        courseId = getIntent().getIntExtra("courseId", 0);
        type = getIntent().getIntExtra("type", 0);
    }
}
