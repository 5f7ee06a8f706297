// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a drop-down that opens below
// popupInfo.atView and shades the activity below it. Its view is built in the constructor, so
// subclasses can look up their views there.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.core.BasePopupView;

public abstract class PartShadowPopupView extends BasePopupView {
    protected FrameLayout attachPopupContainer;

    public PartShadowPopupView(Context context) {
        super(context);
        attachPopupContainer = new FrameLayout(context);
        addView(attachPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        attachPopupContainer.addView(inflateImplView(attachPopupContainer));
    }

    @Override
    protected void initPopupContent() {
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
    }

    @Override
    protected void onAttachToHost(ViewGroup host) {
        if (popupInfo.atView == null) return;
        int[] anchor = new int[2];
        int[] origin = new int[2];
        popupInfo.atView.getLocationInWindow(anchor);
        host.getLocationInWindow(origin);
        ((MarginLayoutParams) getLayoutParams()).topMargin =
                anchor[1] - origin[1] + popupInfo.atView.getHeight() + popupInfo.offsetY;
        requestLayout();
    }
}
