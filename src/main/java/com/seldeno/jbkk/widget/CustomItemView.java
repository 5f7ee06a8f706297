/*
 * Builds its two children in code rather than from a layout: a weighted title that takes the
 * leftover width, and a tip that wraps its content at the right end. The title is read once from
 * XML when the view is built. The tip starts empty until setTipText fills it.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

/**
 * A settings row: the title given as android:text in XML on the left and a grey tip text, such as
 * a version or a cache size, on the right.
 */
public class CustomItemView extends LinearLayout {

    /**
     * Kept as a field so that setTipText can reach it after construction; the title needs no
     * reference.
     */
    private TextView tvTip;

    public CustomItemView(Context context) {
        this(context, null);
    }

    public CustomItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = SizeUtils.dp2px(15);
        setPadding(padding, padding, padding, padding);

        // Reads only android:text. A view built in code has null attrs, so the title comes back
        // null and shows blank.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence title = typedArray.getText(0);
        // Recycled right after the one read, as TypedArray requires.
        typedArray.recycle();

        TextView tvTitle = new TextView(context);
        tvTitle.setText(title);
        tvTitle.setTextColor(ColorUtils.getColor(R.color.color_404040));
        // Width 0 with weight 1 lets the title take all the space the tip leaves, which pushes the
        // tip to the right edge.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvTip = new TextView(context);
        tvTip.setTextColor(ColorUtils.getColor(R.color.color_999999));
        addView(tvTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTipText(String tipText) {
        tvTip.setText(tipText);
    }
}
