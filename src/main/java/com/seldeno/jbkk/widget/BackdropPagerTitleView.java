/*
 * Tab title for a MagicIndicator navigator. The selected tab is bold on a solid background
 * drawable, and the other tabs are normal weight on a different drawable. Both states use the same
 * 14 sp text, padding and margins, so switching tabs changes only the weight and the background.
 * The first tab gets a 15 sp left margin and every tab gets a 15 sp right margin, which gives
 * equal space at both ends and between tabs.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class BackdropPagerTitleView extends SimplePagerTitleView {
    /**
     * Computed once in pixels from 6 dp and 15 dp, and reused in both states.
     */
    private final int mVerticalPadding;
    private final int mHorizontalPadding;

    public BackdropPagerTitleView(Context context) {
        super(context);
        mVerticalPadding = UIUtil.dip2px(context, 6);
        mHorizontalPadding = UIUtil.dip2px(context, 15);
    }


    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The sp value is converted to pixels up front, so the unit passed is PX.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14));
        setBackgroundResource(R.drawable.sharp_corner_solid_ffc613);
        // The margin lines below cast the layout params, so this view must already have a parent
        // that gives it MarginLayoutParams when the indicator calls onSelected or onDeselected.
        setPadding(mHorizontalPadding,
                mVerticalPadding,
                mHorizontalPadding,
                mVerticalPadding);

        ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = SizeUtils.sp2px(index == 0 ? 15 : 0);
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = SizeUtils.sp2px(15);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Sizes match onSelected, so a tab keeps the same padding and margins when it loses
        // selection.
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14));
        setBackgroundResource(R.drawable.sharp_corner_solid_ffffff);
        setPadding(mHorizontalPadding,
                mVerticalPadding,
                mHorizontalPadding,
                mVerticalPadding);

        ((ViewGroup.MarginLayoutParams) getLayoutParams()).leftMargin = SizeUtils.sp2px(index == 0 ? 15 : 0);
        ((ViewGroup.MarginLayoutParams) getLayoutParams()).rightMargin = SizeUtils.sp2px(15);
    }
}
