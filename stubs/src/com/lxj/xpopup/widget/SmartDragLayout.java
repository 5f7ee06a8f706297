// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the bottom sheet's container. It
// lays its one child at the bottom, shades the rest when asked, closes on a tap outside the child
// (when allowed) or when the child is dragged down by a third of its height (when drag is enabled),
// and reports open / close to its listener.
package com.lxj.xpopup.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SmartDragLayout extends FrameLayout {
    private boolean enableDrag = true;
    private boolean dismissOnTouchOutside = true;
    private OnCloseListener listener;
    private float downY;
    private boolean dragging;

    public interface OnCloseListener {
        void onClose();

        void onOpen();
    }

    public SmartDragLayout(Context context) {
        this(context, null);
    }

    public SmartDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public void dismissOnTouchOutside(boolean dismissOnTouchOutside) {
        this.dismissOnTouchOutside = dismissOnTouchOutside;
    }

    public void hasShadowBg(boolean hasShadowBg) {
        setBackgroundColor(hasShadowBg ? 0x7F000000 : 0);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    /**
     * In XPopup the sheet scrolls up with an animation; here the child just jumps to translation 0
     * and onOpen is called at once.
     */
    public void open() {
        if (getChildCount() > 0) getChildAt(0).setTranslationY(0);
        if (listener != null) listener.onOpen();
    }

    /**
     * Closing does not slide the sheet down as in XPopup: onClose is called at once and the child
     * keeps its current translation.
     */
    public void close() {
        if (listener != null) listener.onClose();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        int childLeft = (getMeasuredWidth() - child.getMeasuredWidth()) / 2;
        int childTop = getMeasuredHeight() - child.getMeasuredHeight();
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enableDrag || getChildCount() == 0) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !getChildAt(0).canScrollVertically(-1)) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragging && getChildCount() > 0) {
            View child = getChildAt(0);
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                child.setTranslationY(Math.max(0, ev.getY() - downY));
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                if (child.getTranslationY() > child.getHeight() / 3f) close();
                else child.setTranslationY(0);
            }
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && dismissOnTouchOutside && getChildCount() > 0) {
            Rect childRect = new Rect();
            getChildAt(0).getHitRect(childRect);
            if (!childRect.contains((int) ev.getX(), (int) ev.getY())) close();
        }
        super.onTouchEvent(ev);
        return true;
    }
}
