// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the sizing helpers the app calls.
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class XPopupUtils {

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Caps the popup's own view (the content's first child) at maxWidth / maxHeight; 0 means no cap. */
    public static void applyPopupSize(ViewGroup content, int maxWidth, int maxHeight) {
        if (content.getChildCount() == 0) return;
        View implView = content.getChildAt(0);
        ViewGroup.LayoutParams lp = implView.getLayoutParams();
        if (maxWidth > 0 && (lp.width == ViewGroup.LayoutParams.MATCH_PARENT || lp.width > maxWidth)) {
            lp.width = maxWidth;
        }
        if (maxHeight > 0 && (lp.height == ViewGroup.LayoutParams.MATCH_PARENT || lp.height > maxHeight)) {
            lp.height = maxHeight;
        }
        implView.setLayoutParams(lp);
    }
}
