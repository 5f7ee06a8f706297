/*
 * Shows the user's submitted works as four tabbed pages, one CompleteCourseFragment per review
 * status. All four pages share the "type" extra and are wired to the indicator and the ViewPager
 * through IndicatorHelper. The "index" extra then picks the starting tab.
 */
package com.seldeno.jbkk.ui.course.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.ui.course.fragment.CompleteCourseFragment;
import com.seldeno.jbkk.utils.IndicatorHelper;

import foundation.base.activity.BaseActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.droidparts.annotation.inject.InjectView;

public class CompleteCourseActivity extends BaseActivity {

    @InjectView(id = R.id.indicator_course)
    MagicIndicator indicatorCourse;
    @InjectView(id = R.id.vp_course)
    ViewPager vpCourse;

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_complete_course_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("我的作品");

        initViews();
    }

    private void initViews() {
        // The "type" extra defaults to 0 when absent and goes unchanged to every page, so all tabs
        // query the same type and differ only in status.
        int type = getIntent().getIntExtra("type", 0);

        // Titles and fragments are matched by array position: 0 is STATUS_ALL, 1 is STATUS_CHECK,
        // 2 is STATUS_REJECT and 3 is STATUS_PERMIT. Reordering one array without the other
        // mislabels the tabs.
        IndicatorHelper.bind(this, new String[] {
                "全部","待审核","未通过","已通过",
        }, new Fragment[] {
                CompleteCourseFragment.newInstance(type, CompleteCourseFragment.STATUS_ALL),
                CompleteCourseFragment.newInstance(type, CompleteCourseFragment.STATUS_CHECK),
                CompleteCourseFragment.newInstance(type, CompleteCourseFragment.STATUS_REJECT),
                CompleteCourseFragment.newInstance(type, CompleteCourseFragment.STATUS_PERMIT),
        }, 3, indicatorCourse, vpCourse);

        // This runs after bind has attached the pages, so an "index" of 2 opens the rejected tab;
        // with no extra the first tab shows.
        int index = getIntent().getIntExtra("index", 0);
        vpCourse.setCurrentItem(index);
    }
}
