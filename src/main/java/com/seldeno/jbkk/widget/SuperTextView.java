/*
 * Paints a pill-shaped background behind the text view's own drawing. Setters store a colour,
 * schedule a redraw and return the view so calls can be chained. onDraw then fills the shape,
 * strokes it if a stroke colour is set, and finally lets the text view draw its text over both.
 */
package com.seldeno.jbkk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * A text view drawn on a rounded shape: a solid fill, an optional stroke, or a top-to-bottom
 * gradient once both gradient colours are set. The shape's corners are half the view's height.
 */
public class SuperTextView extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Fill colour, used only while no gradient is enabled.
     */
    private int solid;
    /**
     * Zero means no outline is drawn.
     */
    private int strokeColor;
    private final float strokeWidth = SizeUtils.dp2px(1);
    private int shaderStartColor;
    private int shaderEndColor;
    /**
     * Becomes true once both gradient colours have been set and stays true, so from then on the
     * gradient replaces the solid fill in every draw.
     */
    private boolean shaderEnable;
    private boolean shaderStartSet;
    private boolean shaderEndSet;

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSolid() {
        return solid;
    }

    public SuperTextView setSolid(int solid) {
        this.solid = solid;
        invalidate();
        return this;
    }

    public SuperTextView setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
        return this;
    }

    public SuperTextView setShaderStartColor(int shaderStartColor) {
        this.shaderStartColor = shaderStartColor;
        shaderStartSet = true;
        shaderEnable = shaderStartSet && shaderEndSet;
        invalidate();
        return this;
    }

    public SuperTextView setShaderEndColor(int shaderEndColor) {
        this.shaderEndColor = shaderEndColor;
        shaderEndSet = true;
        shaderEnable = shaderStartSet && shaderEndSet;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        // Insetting by half the stroke width keeps the outline inside the view; with a 3px stroke
        // the shape spans 1.5 to width minus 1.5.
        rect.set(half, half, getWidth() - half, getHeight() - half);
        // Half the height gives round ends: a 40px-high view gets 20px corners.
        float corner = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        if (shaderEnable) {
            paint.setShader(new LinearGradient(0, 0, 0, getHeight(), shaderStartColor, shaderEndColor, Shader.TileMode.CLAMP));
        } else {
            paint.setShader(null);
            paint.setColor(solid);
        }
        canvas.drawRoundRect(rect, corner, corner, paint);
        // Cleared so the outline is drawn in its plain colour rather than the gradient.
        paint.setShader(null);
        if (strokeColor != 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
        // Drawn last so the text lies on top of the shape.
        super.onDraw(canvas);
    }
}
