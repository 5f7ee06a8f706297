/*
 * A compound view for a filter tab: a title with an up arrow and a down arrow, restyled by one
 * integer status. Callers set the text with setTabTitle and the look with setStatus, and getStatus
 * returns the last status set.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.seldeno.jbkk.R;

public class CustomFilterView extends FrameLayout {

    private TextView tabTitle;
    private ImageView tabUpIcon;
    private ImageView tabDownIcon;
    /**
     * Color resource ids, turned into actual colors through ColorUtils each time the status
     * changes.
     */
    private static final int norTextColor = R.color.color_999999;
    private static final int selTextColor = R.color.color_404040;
    /**
     * Starts at 0, but the child views keep the look from the layout XML until setStatus is first
     * called.
     */
    private int status;

    public CustomFilterView(@NonNull Context context) {
        this(context, null);
    }

    public CustomFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent and then added as this view's only child, so the child views are
        // found on the inflated tree.
        View view = View.inflate(context, R.layout.layout_custom_filter_view, null);
        tabTitle = view.findViewById(R.id.tab_title);
        tabUpIcon = view.findViewById(R.id.tab_up_icon);
        tabDownIcon = view.findViewById(R.id.tab_down_icon);
        addView(view);
    }

    public void setTabTitle(String title) {
        tabTitle.setText(title);
    }

    /**
     * Status 0 gives a normal gray title and two gray arrows. Status 1 and 2 make the title bold
     * and dark, and turn the up arrow or the down arrow yellow. Any other value is stored, but the
     * views are left as they were.
     */
    public void setStatus(int status) {
        this.status = status;
        switch (status) {
            case 0:
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                tabTitle.setTextColor(ColorUtils.getColor(norTextColor));
                tabUpIcon.setImageResource(R.mipmap.icon_filter_gray_up);
                tabDownIcon.setImageResource(R.mipmap.icon_filter_gray_down);
                break;
            case 1:
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTitle.setTextColor(ColorUtils.getColor(selTextColor));
                tabUpIcon.setImageResource(R.mipmap.icon_filter_yellow_up);
                tabDownIcon.setImageResource(R.mipmap.icon_filter_gray_down);
                break;
            case 2:
                tabTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabTitle.setTextColor(ColorUtils.getColor(selTextColor));
                tabUpIcon.setImageResource(R.mipmap.icon_filter_gray_up);
                tabDownIcon.setImageResource(R.mipmap.icon_filter_yellow_down);
                break;
        }
    }

    public int getStatus() {
        return status;
    }
}
