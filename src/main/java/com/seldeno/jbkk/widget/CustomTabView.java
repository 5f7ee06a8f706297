/*
 * A bottom navigation tab made of an icon and a title, styled by its position in four parallel
 * static tables. setData fixes the index and the click listener. setNor and setSel then switch the
 * icon and text color between the normal set and the selected set.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.seldeno.jbkk.R;

public class CustomTabView extends FrameLayout {

    private ImageView tabIcon;
    private TextView tabTitle;
    /**
     * CustomTabManager also uses these as fragment tags, so the entries must stay distinct. Only
     * indices 0 to 3 are valid, matching norRes and selRes.
     */
    public static final String[] titles = {"首页", "亲职教育", "同学圈", "我的"};
    private static final int norTextColor = R.color.color_666666;
    private static final int selTextColor = R.color.color_ffc613;
    private static final int[] norRes = {R.mipmap.tab_btn_home_nor, R.mipmap.tab_btn_educ_nor, R.mipmap.tab_btn_circle_nor, R.mipmap.tab_btn_mine_nor};
    private static final int[] selRes = {R.mipmap.tab_btn_home_sel, R.mipmap.tab_btn_educ_sel, R.mipmap.tab_btn_circle_sel, R.mipmap.tab_btn_mine_sel};
    /**
     * Set by setData. Until then it is 0, so setNor and setSel would show the first tab's icons.
     */
    private int index;

    public CustomTabView(@NonNull Context context) {
        this(context, null);
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.layout_custom_tab_view, null);
        tabIcon = view.findViewById(R.id.tab_icon);
        tabTitle = view.findViewById(R.id.tab_title);
        addView(view);
    }

    /**
     * Puts the tab in its normal look. The listener is attached to the whole view, not to the icon
     * or the title.
     */
    public void setData(int index, OnClickListener listener) {
        this.index = index;
        tabIcon.setImageResource(norRes[index]);
        tabTitle.setText(titles[index]);
        tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        setOnClickListener(listener);
    }

    public void setNor() {
        tabIcon.setImageResource(norRes[index]);
        tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
    }

    public void setSel() {
        tabIcon.setImageResource(selRes[index]);
        tabTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ffc613));
    }
}
