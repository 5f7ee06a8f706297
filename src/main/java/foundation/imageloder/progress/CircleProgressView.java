/*
 * Draws a grey full ring and, over it, a coloured arc running clockwise from the top that covers
 * progress / max of the circle, capped at the full ring. The centre shows forceText when it is
 * set, otherwise the rounded percentage. Each setter stores its value and invalidates the view so
 * that onDraw runs again.
 */
package foundation.imageloder.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled to progress / max, with the percentage (or the forced text) in its middle.
 */
public class CircleProgressView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private String forceText;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        // The 4 dp stroke and 14 dp text size are turned into pixels with the screen density.
        ringPaint.setStrokeWidth(4 * density);
        textPaint.setTextSize(14 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setForceText(String forceText) {
        this.forceText = forceText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // The oval is inset by the stroke width so the stroke is drawn within the view's bounds.
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#4db8fc"));
        // A max of 0 or less gives an empty ring, and progress above max is capped. For example,
        // progress 30 of max 120 gives 0.25: a 90 degree arc starting at -90 (the top) and the
        // text 25%.
        float fraction = max > 0 ? Math.min(1f, (float) progress / max) : 0f;
        canvas.drawArc(oval, -90, 360 * fraction, false, ringPaint);
        String text = forceText != null ? forceText : Math.round(fraction * 100) + "%";
        // Subtracting half of ascent plus descent centres the text vertically on the middle of the
        // view.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
