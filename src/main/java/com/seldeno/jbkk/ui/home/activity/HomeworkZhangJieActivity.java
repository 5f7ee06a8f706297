/*
 * Shows a course's homework chapters in a ViewPager of HomeworkZhangJieFragment pages.
 * initViewPager reads courseId, daGangName and type from the intent. For the MINE_INTO type it
 * builds a single page with status 1 and hides the tab strip. Any other type gets two pages,
 * status 1 and 2, and a MagicIndicator tab strip bound to the pager. tabTitles and fragments are
 * built together, so the navigator and the pager adapter take their counts from tabTitles and
 * index fragments by the same position.
 */
package com.seldeno.jbkk.ui.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.enums.HomeworkType;
import com.seldeno.jbkk.ui.home.fragment.HomeworkZhangJieFragment;

import foundation.base.activity.BaseActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.droidparts.annotation.inject.InjectView;

/**
 * 磁力片学会怎么干章节
 */
public class HomeworkZhangJieActivity extends BaseActivity {
    @InjectView(id = R.id.indicator_layout)
    LinearLayout indicatorLayout;
    @InjectView(id = R.id.indicator_homework)
    MagicIndicator indicatorHomework;
    @InjectView(id = R.id.vp_homework)
    ViewPager vpHomework;


    @Override
    protected View onCreateContentView() {
        return inflateContentView(R.layout.activity_homework_zhangjie_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("课时");
        showBack();
        initViewPager();

    }

    private void initViewPager() {
        // Both arrays are assigned on each branch and never reassigned afterwards, which lets the
        // anonymous adapters below read them.
        String[] tabTitles;
        Fragment fragments[];
        int courseId = getIntent().getIntExtra("courseId", 0);
        String daGangName = getIntent().getStringExtra("daGangName");
        int type = getIntent().getIntExtra("type", 0);
        if (type == HomeworkType.MINE_INTO.getCode()) {
            tabTitles = new String[]{"我的作业"};
            // The last argument picks the page's list; in the two-tab branch the positions line up
            // with tabTitles, so 1 goes with the first title and 2 with the second.
            fragments = new Fragment[]{HomeworkZhangJieFragment.newInstance(courseId, type, daGangName, 1)};
            indicatorLayout.setVisibility(View.GONE);
        } else {
            tabTitles = new String[]{"未完成", "已完成"};
            fragments = new Fragment[]{HomeworkZhangJieFragment.newInstance(courseId, type, daGangName, 1), HomeworkZhangJieFragment.newInstance(courseId, type, daGangName, 2)};
            indicatorLayout.setVisibility(View.VISIBLE);
            CommonNavigator commonNavigator = new CommonNavigator(mContext);
            // Adjust mode spreads the titles across the full width of the strip instead of sizing
            // each to its text.
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return tabTitles.length;
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    simplePagerTitleView.setText(tabTitles[index]);
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.text_msg_33));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.ffcc00));
                    simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_16));
                    // A title tap moves the pager, and ViewPagerHelper.bind below carries pager
                    // scrolls back to the strip, so the two stay in step both ways.
                    simplePagerTitleView.setOnClickListener(v -> {
                        vpHomework.setCurrentItem(index);
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 30 dp width set next rather than
                    // matching the title width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineWidth(SizeUtils.dp2px(30));
                    indicator.setLineHeight(SizeUtils.dp2px(2));
                    // 颜色可按tab改变
                    indicator.setColors(getResources().getColor(R.color.ffcc00));
                    return indicator;
                }
            });
            indicatorHomework.setNavigator(commonNavigator);
            ViewPagerHelper.bind(indicatorHomework, vpHomework);
        }



        // The pager adapter is set on both branches, after the optional indicator binding.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // getItem returns the fragments built above; when the state adapter drops an off-screen
        // page and asks again, it gets back the same instance.
        vpHomework.setAdapter(new FragmentStatePagerAdapter(fragmentManager) {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles[position];
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged treat every page as changed and rebuild
                // it.
                return POSITION_NONE;
            }
        });
    }
}
