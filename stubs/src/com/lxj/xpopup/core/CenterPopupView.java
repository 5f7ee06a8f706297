// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a popup centred over a shaded
// activity, sized at most getMaxWidth() / getMaxHeight().
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lxj.xpopup.util.XPopupUtils;

public abstract class CenterPopupView extends BasePopupView {
    protected FrameLayout centerPopupContainer;

    public CenterPopupView(Context context) {
        super(context);
        centerPopupContainer = new FrameLayout(context);
        addView(centerPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void initPopupContent() {
        setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        centerPopupContainer.addView(inflateImplView(centerPopupContainer));
        XPopupUtils.applyPopupSize(centerPopupContainer, getMaxWidth(), getMaxHeight());
    }
}
