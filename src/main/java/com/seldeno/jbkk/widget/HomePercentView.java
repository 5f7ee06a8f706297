/*
 * setPercent stores a clamped ratio and requests a redraw. onDraw then paints the full grey track
 * and, over it, a yellow fill whose width is that ratio of the view's width. Both shapes use half
 * the height as their corner radius, which gives the bar round ends.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.seldeno.jbkk.R;

/**
 * A rounded progress bar: the grey track is filled in yellow by the share done of total. A total
 * of 0 or less shows an empty bar.
 */
public class HomePercentView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Always between 0 and 1; it is 0 until setPercent is called.
     */
    private float percent;

    public HomePercentView(Context context) {
        super(context);
    }

    public HomePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPercent(int total, int done) {
        // For example, total 5 with done 2 gives 0.4, total 4 with done 6 is capped at 1, and a
        // negative done becomes 0.
        percent = total > 0 ? Math.min(1f, Math.max(0f, (float) done / total)) : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 6 dp when wrap_content or unspecified, shrunk by an at-most limit; width takes
        // the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(SizeUtils.dp2px(6), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // rect is reused across draws and reset here each time, because the fill below moves its
        // right edge.
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(ColorUtils.getColor(R.color.color_e5e5e5));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (percent > 0) {
            // With width 200 and percent 0.4, the fill ends at x = 80.
            rect.right = getWidth() * percent;
            paint.setColor(ColorUtils.getColor(R.color.color_ffc613));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
