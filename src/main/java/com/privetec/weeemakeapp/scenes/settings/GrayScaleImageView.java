/*
 * Tints an image while it is pressed: a press multiplies the drawable's colors by the color from
 * setColor and fires the extra click listener at once, and release or cancel removes the tint.
 * Detaching from the window drops the image.
 */
package com.privetec.weeemakeapp.scenes.settings;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class GrayScaleImageView extends ImageView {
    public GrayScaleImageView(Context context) {
        super(context);
    }

    public GrayScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isAttachWindow = false;

    private OnClickListener mClickListener;
    /**
     * Used as the multiply tint, and stays 0 until setColor is called.
     */
    private int color;

    public void setmClickListener(OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (drawable != null) {
                    // mutate gives this view its own drawable state, so the tint does not spread
                    // to other views sharing the same drawable.
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                    // The listener fires on press, not on release, and only when a drawable is
                    // set.
                    if (mClickListener != null) {
                        mClickListener.onClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawable != null) {
                    drawable.mutate().clearColorFilter();
                }
                break;
        }
        // Passing every event on keeps the normal ImageView press and click handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        isAttachWindow = true;
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        isAttachWindow = false;
        setImageBitmap(null);
        super.onDetachedFromWindow();
    }

    public void setColor(int color) {
        this.color = color;
    }
}
