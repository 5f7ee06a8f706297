/*
 * Hosts a HomeworkFragment for a course list and picks the screen title from the type extra. The
 * same type value is handed to the fragment, so the title and the list follow one code.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.os.Bundle;
import android.view.View;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.enums.HomeworkType;
import com.seldeno.jbkk.ui.home.fragment.HomeworkFragment;

import foundation.base.activity.BaseActivity;

/**
 * 课程列表
 */
public class HomeworkActivity extends BaseActivity {

    private int type;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_homework_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", 0);
        // A type that matches none of the three HomeworkType codes gets the generic "my courses"
        // title.
        if (type == HomeworkType.HOME_INTO.getCode()) {
            setTitle("磁力片学会怎么玩");
        } else if (type == HomeworkType.HOWTO_TEACH.getCode()) {
            setTitle("磁力片学会怎么教");
        } else if (type == HomeworkType.FUTURE.getCode()) {
            setTitle("编程未来创造者");

        } else {
            setTitle("我的课程");
        }

        showBack();
        replaceFragment(R.id.fl_content, HomeworkFragment.newInstance(type));

    }
}
