package com.seldeno.jbkk.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a multi-line text box scroll its own text inside a scrolling page: while a finger is on a
 * box whose text can scroll, the parents leave the touch to it.
 */
public class DisallowInterceptTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getParent() == null) {
            return false;
        }
        boolean canScroll = v.canScrollVertically(1) || v.canScrollVertically(-1);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                v.getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return false;
    }
}
