package com.seldeno.jbkk.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.CourseInfoModel;
import com.seldeno.jbkk.widget.BackdropPagerTitleView;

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

import java.util.List;

/**
 * Joins a MagicIndicator to a ViewPager of the given fragments, one tab a title. The int n of each
 * bind is the pager's offscreen page limit: that many pages on each side stay alive.
 */
public class IndicatorHelper {

    private static final int STYLE_LINE = 0;      // title colours and a line under the selected one
    private static final int STYLE_BACKDROP = 1;  // pills, the selected one yellow
    private static final int STYLE_BOLD = 2;      // the selected title bold, with a short line

    /**
     * Tabs that share the indicator's width.
     */
    public static void bind(FragmentActivity activity, String[] titles, Fragment[] fragments, int n,
                            MagicIndicator indicator, ViewPager viewPager) {
        bind(activity.getSupportFragmentManager(), activity, titles, fragments, n, true, STYLE_LINE, indicator, viewPager);
    }

    /**
     * The same inside a fragment: the pages are its child fragments.
     */
    public static void bind(Fragment parent, String[] titles, Fragment[] fragments, int n,
                            MagicIndicator indicator, ViewPager viewPager) {
        bind(parent.getChildFragmentManager(), parent.requireContext(), titles, fragments, n, true, STYLE_LINE, indicator, viewPager);
    }

    /**
     * Series pages: a scrolling row of pills.
     */
    public static void bindSeriesIndicator(FragmentActivity activity, String[] titles, Fragment[] fragments, int n,
                                           MagicIndicator indicator, ViewPager viewPager) {
        bind(activity.getSupportFragmentManager(), activity, titles, fragments, n, false, STYLE_BACKDROP, indicator, viewPager);
    }

    /**
     * Matter sorts: a scrolling row, the selected title bold.
     */
    public static void bindMatterIndicator(FragmentActivity activity, String[] titles, Fragment[] fragments, int n,
                                           MagicIndicator indicator, ViewPager viewPager) {
        bind(activity.getSupportFragmentManager(), activity, titles, fragments, n, false, STYLE_BOLD, indicator, viewPager);
    }

    /**
     * adjustMode true: the tabs share the indicator's width; false: they keep their own and scroll.
     */
    public static void bindIndicator(FragmentActivity activity, String[] titles, Fragment[] fragments, boolean adjustMode,
                                     int n, MagicIndicator indicator, ViewPager viewPager) {
        bind(activity.getSupportFragmentManager(), activity, titles, fragments, n, adjustMode, STYLE_LINE, indicator, viewPager);
    }

    /**
     * Tabs with no pager: a tap selects the tab and hands its key to the listener; the caller moves
     * the indicator itself as its page scrolls. Chapter courses have many tabs, so they scroll.
     */
    public static void bindCourseIndicator(FragmentActivity activity, boolean isChapter,
                                           List<CourseInfoModel.ContentBean.TabBean> tabs,
                                           MagicIndicator indicator, OnTabClickListener listener) {
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setAdjustMode(!isChapter);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs == null ? 0 : tabs.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CourseInfoModel.ContentBean.TabBean tab = tabs.get(index);
                return createTitleView(context, STYLE_LINE, tab.title, () -> {
                    indicator.onPageSelected(index);
                    indicator.onPageScrolled(index, 0f, 0);
                    if (listener != null) listener.onTabClick(tab.key);
                });
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return createIndicator(context, STYLE_LINE);
            }
        });
        indicator.setNavigator(navigator);
    }

    private static void bind(FragmentManager fm, Context context, String[] titles, Fragment[] fragments, int n,
                             boolean adjustMode, int style, MagicIndicator indicator, ViewPager viewPager) {
        // A later bind on the same pager (a new search, a reload) drops the last bind's pages, which the
        // manager would otherwise hand back in place of the new ones.
        PagerAdapter last = viewPager.getAdapter();
        if (last != null) {
            FragmentTransaction drop = fm.beginTransaction();
            for (int i = 0; i < last.getCount(); i++) {
                Fragment old = fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
                if (old != null) drop.remove(old);
            }
            viewPager.setAdapter(null);
            drop.commitNowAllowingStateLoss();
        }
        viewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.setOffscreenPageLimit(Math.max(n, 1));
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(adjustMode);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                return createTitleView(context, style, titles[index], () -> viewPager.setCurrentItem(index));
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return createIndicator(context, style);
            }
        });
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private static IPagerTitleView createTitleView(Context context, int style, String title, Runnable onClick) {
        SimplePagerTitleView titleView;
        if (style == STYLE_BACKDROP) {
            titleView = new BackdropPagerTitleView(context);
        } else if (style == STYLE_BOLD) {
            titleView = new SimplePagerTitleView(context) {
                @Override
                public void onSelected(int index, int totalCount) {
                    super.onSelected(index, totalCount);
                    setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                @Override
                public void onDeselected(int index, int totalCount) {
                    super.onDeselected(index, totalCount);
                    setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            };
        } else {
            titleView = new ColorTransitionPagerTitleView(context);
        }
        titleView.setNormalColor(ColorUtils.getColor(style == STYLE_BACKDROP ? R.color.color_333333 : R.color.color_999999));
        titleView.setSelectedColor(ColorUtils.getColor(R.color.color_333333));
        titleView.setTextSize(15);
        titleView.setText(title);
        titleView.setOnClickListener(v -> onClick.run());
        return titleView;
    }

    private static IPagerIndicator createIndicator(Context context, int style) {
        if (style == STYLE_BACKDROP) {
            // The pill itself marks the selected tab.
            return null;
        }
        LinePagerIndicator line = new LinePagerIndicator(context);
        line.setMode(LinePagerIndicator.MODE_EXACTLY);
        line.setLineWidth(UIUtil.dip2px(context, style == STYLE_BOLD ? 12 : 20));
        line.setLineHeight(UIUtil.dip2px(context, 3));
        line.setRoundRadius(UIUtil.dip2px(context, 1.5));
        line.setColors(ColorUtils.getColor(R.color.color_ffc613));
        return line;
    }
}
