/*
 * Builds a tabbed screen in which each title in the MagicIndicator strip switches a ViewPager page
 * backed by a fragment. The subclass supplies fragments and titles. onCreate pairs them by index
 * into PageAdapter, sets that adapter on the pager, and installs a CommonNavigator whose title
 * views and line indicator come from setNavigatorAdapter. ViewPagerHelper.bind moves the indicator
 * as the pager scrolls, and a click on a title moves the pager, so the two stay in step both ways.
 * The colours, adjust mode, indicator mode and first page are hooks that a subclass may override.
 */
package foundation.base.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.common.library.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 黏性选项卡 ViewPager
 */
public abstract class BaseMagicIndicatorPagerActivity extends BaseActivity {
    protected RelativeLayout ll_calendar;
    protected MagicIndicator magicIndicator;
    private PageAdapter pageAdapter;
    protected TextView tv_calendar;
    protected ViewPager viewPager;
    protected View view_line;

    /**
     * MagicIndicator
     * fragmentClasses
     * getTitles()
     */
    protected abstract ArrayList<Fragment> fragmentClasses();


    /**
     * Its length sets the page count, and the navigator adapter calls it again for its count and
     * for each title's text, so it should return the same array every time.
     */
    protected abstract String[] getTitles();

    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.fragment_base_magicindicator_pager);
    }

    /**
     * The value is passed straight to LinePagerIndicator.setMode in getIndicator.
     */
    protected int getIndicatorMode() {
        //Attention! you must choose one mode
        return 1;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        view_line = findViewById(R.id.view_line);
        tv_calendar = findViewById(R.id.tv_calendar);
        ll_calendar = findViewById(R.id.ll_calendar);
        pageAdapter = new PageAdapter(getSupportFragmentManager());
        String[] strings = getTitles();
        // Title i is paired with fragment i. For example, three titles give pages 0 to 2, each
        // holding the fragment at the same index.
        for (int i = 0; i < strings.length; i++) {
            pageAdapter.addFragment(fragmentClasses().get(i), strings[i]);
        }
        viewPager.setAdapter(pageAdapter);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdapter(setNavigatorAdapter());
        // When true, the navigator spreads the titles across the full width instead of laying them
        // out in a scrollable row.
        commonNavigator.setAdjustMode(setAdjustMode());
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The limit equals the page count, so every page stays attached instead of being destroyed
        // when it leaves the screen. With 4 titles the limit is 4, and all four fragments stay
        // created.
        viewPager.setOffscreenPageLimit(strings.length);
        // Runs after the adapter and indicator are bound, so the indicator starts on the same
        // page.
        viewPager.setCurrentItem(setCurrentPosition());
    }

    /**
     * 可根据需求自己设置
     */
    protected CommonNavigatorAdapter setNavigatorAdapter() {
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return getTitles().length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // ColorTransitionPagerTitleView blends between the normal and selected colours as
                // the pager scrolls past its index.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(setNormalColor());
                simplePagerTitleView.setSelectedColor(setSelectedColor());
                simplePagerTitleView.setText(getTitles()[index]);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title, so each click jumps to its own page, and
                        // the bound indicator follows.
                        viewPager.setCurrentItem(index);

                    }
                });
                return simplePagerTitleView;
            }

            // 指示器样式
            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(getIndicatorMode());
                //负责设置指示器的高度。
                indicator.setLineHeight(UIUtil.dip2px(context, 2));
                //负责设置指示器的颜色
                indicator.setColors(Color.parseColor("#4db8fc"));
                return indicator;
            }
        };
        return commonNavigatorAdapter;
    }

    protected int setSelectedColor() {
        return Color.parseColor("#4db8fc");
    }

    protected int setNormalColor() {
        return Color.parseColor("#333333");
    }

    /**
     * setAdjustMode 如果需要分自带的状态就弄为 true
     */
    protected boolean setAdjustMode() {
        return false;
    }

    /**
     * 设置一打开页面时，需要显示第几项
     */
    protected int setCurrentPosition() {
        return 0;
    }

    /**
     * Keeps two parallel lists of the same length that addFragment fills together, so position n
     * maps to the nth fragment and the nth title. getItem returns the stored instance rather than
     * building a new one.
     */
    protected class PageAdapter extends FragmentStatePagerAdapter {

        private List<CharSequence> titles;
        private List<Fragment> fragments = new ArrayList<Fragment>();

        public PageAdapter(FragmentManager fm) {
            super(fm);
            titles = new ArrayList<CharSequence>();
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
