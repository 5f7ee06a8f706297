package com.seldeno.jbkk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned characters in textColor, centred in a filled circle of circleColor with the
 * given radius in pixels, as for a numbered step label.
 */
public class RoundCircleBackgroundSpan extends ReplacementSpan {

    private final int textColor;
    private final int circleColor;
    private final int radius;

    public RoundCircleBackgroundSpan(int textColor, int circleColor, int radius) {
        this.textColor = textColor;
        this.circleColor = circleColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.max(radius * 2, Math.round(paint.measureText(text, start, end)));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = getSize(paint, text, start, end, null);
        float centerX = x + width / 2;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The circle's centre is the middle of the glyphs: halfway between ascent and descent.
        float centerY = y + (fm.ascent + fm.descent) / 2;
        paint.setColor(circleColor);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(textColor);
        float textWidth = paint.measureText(text, start, end);
        canvas.drawText(text, start, end, centerX - textWidth / 2, y, paint);
        paint.setColor(oldColor);
    }
}
