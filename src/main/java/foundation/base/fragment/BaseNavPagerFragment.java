/*
 * Inflates a layout holding a TabPageIndicator and a ViewPager. Once the view exists, it fills the
 * pager with the fragments from fragmentClasses, titled by getTitles, and links the indicator so
 * that a tab click moves the pager.
 */
package foundation.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.library.R;

import foundation.widget.tabpagerindictor.TabPageIndicator;

import java.util.ArrayList;

/**
 * The fragment form of BaseNavPagerActivity: pages of fragmentClasses() under a TabPageIndicator
 * showing getTitles().
 */
public abstract class BaseNavPagerFragment extends BaseFragment {
    protected TabPageIndicator tabPageIndicator;
    protected ViewPager viewPager;

    protected abstract ArrayList<Fragment> fragmentClasses();

    protected abstract String[] getTitles();

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_base_nav_pager);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabPageIndicator = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
        // Asked once: the pages stay the same fragments for the pager's life.
        final ArrayList<Fragment> fragments = fragmentClasses();
        final String[] titles = getTitles();
        // The child fragment manager makes the pages belong to this fragment.
        // FragmentStatePagerAdapter drops pages far from the current one and calls getItem again
        // later, which here returns the same instance from the list.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // The page count comes from the titles, so the fragment list needs at least as
                // many entries; e.g. 3 titles with 2 fragments fails at the third page with
                // IndexOutOfBoundsException.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabPageIndicator.setViewPager(viewPager);
        tabPageIndicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_WEIGHT_NOEXPAND_SAME);
        tabPageIndicator.setOnTabClickListener(position -> viewPager.setCurrentItem(position));
    }
}
