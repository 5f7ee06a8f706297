/*
 * Sets up the back button and title, then fills the frameContent container with a single
 * CourseSelectFragment created with argument 0.
 */
package com.seldeno.jbkk.ui.course.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.course.fragment.CourseSelectFragment;

import foundation.base.activity.BaseActivity;

public class CourseCompleteActivity extends BaseActivity {

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_course_complete_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("已完成课程");

        replaceFragment(R.id.frameContent, CourseSelectFragment.Companion.newInstance(0));
    }
}
