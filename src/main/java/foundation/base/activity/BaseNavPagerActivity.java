/*
 * Sets up the same fragment pager as the MagicIndicator variant, but drives it with the project's
 * TabPageIndicator. The subclass provides fragments and titles. onCreate pairs them by index into
 * PageAdapter, attaches that adapter to the ViewPager, binds the indicator to the pager, applies
 * the indicator mode, and routes tab clicks back to the pager. Finally it opens the page returned
 * by setCurrentPosition.
 */
package foundation.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.library.R;

import foundation.widget.tabpagerindictor.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNavPagerActivity extends BaseActivity {
    protected RelativeLayout ll_calendar;
    private PageAdapter pageAdapter;
    protected TabPageIndicator tabPageIndicator;
    protected TextView tv_calendar;
    protected ViewPager viewPager;
    protected View view_line;

    /**
     * TabPageIndicator
     * fragmentClasses
     * getTitles()
     */

    protected abstract ArrayList<Fragment> fragmentClasses();

    /**
     * The array length is the number of pages, and fragmentClasses() must supply at least that
     * many fragments.
     */
    protected abstract String[] getTitles();

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_base_nav_pager);
    }

    /**
     * Applied in onCreate after the indicator is bound to the pager; override it to choose another
     * TabPageIndicator mode.
     */
    protected TabPageIndicator.IndicatorMode getIndicatorMode() {
        //Attention! you must choose one mode
        return TabPageIndicator. IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabPageIndicator = (TabPageIndicator) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        view_line = findViewById(R.id.view_line);
        tv_calendar = findViewById(R.id.tv_calendar);
        ll_calendar = findViewById(R.id.ll_calendar);
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        String[] strings = getTitles();
        for (int i = 0; i < strings.length; i++) {
            // fragmentClasses() is called again on every pass, so it must give the same order each
            // time.
            pageAdapter.addFragment(fragmentClasses().get(i), strings[i]);
        }
        viewPager.setAdapter(pageAdapter);
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setIndicatorMode(getIndicatorMode());
        // A tab click sets the pager's current item. The indicator is bound to the pager, so its
        // selection follows.
        tabPageIndicator.setOnTabClickListener(new TabPageIndicator.OnTabClickListener() {
            @Override
            public void onClick(int position) {
                viewPager.setCurrentItem(position);
            }
        });
        // Runs last, after the adapter and indicator are wired, so both start on this page.
        viewPager.setCurrentItem(setCurrentPosition());
    }

    /**
     * 设置一打开页面时，需要显示第几项
     */
    protected int setCurrentPosition() {
        return 0;
    }

    /**
     * Fills fragments and titles in step through addFragment, so the same position indexes both
     * lists.
     */
    protected class PageAdapter extends FragmentStatePagerAdapter {

        private List<CharSequence> titles;
        private List<Fragment> fragments;

        public PageAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<CharSequence>();
            fragments = new ArrayList<Fragment>();
        }

        public void addFragment(Fragment fragment, CharSequence title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }
}
