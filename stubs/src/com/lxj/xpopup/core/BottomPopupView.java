// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a sheet at the bottom of the
// activity, held by a SmartDragLayout that opens and closes it.
package com.lxj.xpopup.core;

import android.content.Context;

import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.SmartDragLayout;
import com.seldeno.jbkk.R;

public abstract class BottomPopupView extends BasePopupView {
    protected SmartDragLayout bottomPopupContainer;

    public BottomPopupView(Context context) {
        super(context);
        bottomPopupContainer = new SmartDragLayout(context);
        bottomPopupContainer.setId(R.id.bottomPopupContainer);
        addView(bottomPopupContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void initPopupContent() {
        bottomPopupContainer.addView(inflateImplView(bottomPopupContainer));
        bottomPopupContainer.enableDrag(popupInfo.enableDrag);
        bottomPopupContainer.dismissOnTouchOutside(popupInfo.isDismissOnTouchOutside);
        bottomPopupContainer.hasShadowBg(popupInfo.hasShadowBg);
        XPopupUtils.applyPopupSize(bottomPopupContainer, getMaxWidth(), getMaxHeight());
        bottomPopupContainer.setOnCloseListener(new SmartDragLayout.OnCloseListener() {
            @Override
            public void onClose() {
                doAfterDismiss();
            }

            @Override
            public void onOpen() {
                doAfterShow();
            }
        });
    }

    /**
     * Unlike XPopup, which slides the sheet in and out, open() and close() here act at once, so
     * doAfterShow or doAfterDismiss runs before show() or dismiss() returns.
     */
    @Override
    protected void doShowAnimation() {
        bottomPopupContainer.open();
    }

    @Override
    protected void doDismissAnimation() {
        bottomPopupContainer.close();
    }
}
