/*
 * A layout that hosts a ViewPager whose adapter is created once in initView. setData, the click
 * listener and the pause, resume and destroy calls all pass straight to that adapter.
 */
package com.seldeno.jbkk.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class AdvanceView extends RelativeLayout {
    private AdvancePagerAdapter adapter;
    private ViewPager viewPager;
    private List<View> views = new ArrayList<>();


    public AdvanceView(Context context) {
        super(context);
        initView();
    }

    public AdvanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdvanceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        viewPager = new ViewPager(getContext());
        adapter = new AdvancePagerAdapter(getContext(), viewPager);
        viewPager.setAdapter(adapter);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<Advance> advances, TextView tvPoints) {
        adapter.setData(advances, tvPoints);
        // Keeps up to advances.size() pages attached on each side of the current page. With 3
        // items that covers 3 of the 4 neighbours in the five-page list.
        viewPager.setOffscreenPageLimit(advances.size());
    }

    public void setImageClickListener(AdvancePagerAdapter.OnImageClickListener onImageClickListener) {
        adapter.setImageClickListener(onImageClickListener);
    }

    public void setPause() {
        adapter.setPause();
    }

    public void setResume() {
        adapter.setResume();
    }

    public void setDestroy() {
        adapter.setDestroy();
    }
}
