// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup is a full-size view laid
// over the activity's content view. show() adds it there (building its content and calling onCreate
// the first time), dismiss() removes it. A tap outside the content or the back key dismisses it when
// popupInfo allows. Its content lies on a light panel. Written from the app's calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    protected static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    protected abstract int getImplLayoutId();

    /** 0: no cap. */
    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    /** Builds the popup's content inside its container; runs once, before onCreate. */
    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    /**
     * The popup's own view, where it has no background of its own, lies on a plain light panel, so its
     * text reads over the shaded activity.
     */
    protected View inflateImplView(ViewGroup container) {
        View view = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, false);
        if (view.getBackground() == null) {
            view.setBackgroundColor(Color.WHITE);
        }
        return view;
    }

    /** The container that holds the popup's own view. */
    public View getPopupContentView() {
        return getChildAt(0);
    }

    /** The popup's own view, inflated from getImplLayoutId(). */
    public View getPopupImplView() {
        return ((ViewGroup) getPopupContentView()).getChildAt(0);
    }

    public BasePopupView show() {
        if (getParent() != null) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalStateException("a popup needs an Activity context");
        ViewGroup host = activity.findViewById(android.R.id.content);
        host.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
        }
        onAttachToHost(host);
        requestFocus();
        doShowAnimation();
        return this;
    }

    /** Runs at each show, once the popup lies over the host. */
    protected void onAttachToHost(ViewGroup host) {
    }

    protected void doShowAnimation() {
        doAfterShow();
    }

    protected void doAfterShow() {
    }

    public void dismiss() {
        if (getParent() == null) return;
        doDismissAnimation();
    }

    protected void doDismissAnimation() {
        doAfterDismiss();
    }

    protected void doAfterDismiss() {
        if (getParent() == null) return;
        ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            Rect content = new Rect();
            getPopupContentView().getHitRect(content);
            if (!content.contains((int) event.getX(), (int) event.getY())) dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
