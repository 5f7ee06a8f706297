/*
 * Draws a highlight bar behind the first line of text when setShowUnderLine(true) has been called.
 * The bar's position comes from the text layout measured by the text view, and it is painted
 * before the text so the text lies on top of it.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

/**
 * A text view that marks the selected entry with a yellow bar under its text.
 */
public class UnderLineTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showUnderLine;

    public UnderLineTextView(Context context) {
        super(context);
    }

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowUnderLine(boolean showUnderLine) {
        this.showUnderLine = showUnderLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout pass there is no text layout to measure, so nothing is drawn.
        if (showUnderLine && getLayout() != null) {
            // The bar spans the first line's text and sits over its lower third.
            float left = getCompoundPaddingLeft() + getLayout().getLineLeft(0);
            float right = getCompoundPaddingLeft() + getLayout().getLineRight(0);
            // Bottom edge sits 2dp below the baseline and the bar is 6dp tall, so at density 2 it
            // runs from 8px above the baseline to 4px below it.
            float bottom = getExtendedPaddingTop() + getLayout().getLineBaseline(0) + SizeUtils.dp2px(2);
            paint.setColor(ColorUtils.getColor(R.color.color_ffc613));
            canvas.drawRect(left, bottom - SizeUtils.dp2px(6), right, bottom, paint);
        }
        // Called after the bar so the glyphs are drawn over it.
        super.onDraw(canvas);
    }
}
