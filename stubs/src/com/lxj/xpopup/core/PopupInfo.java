// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the settings a popup is shown with.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean enableDrag = true;
    public int offsetX;
    public int offsetY;
    public View atView;
    public SimpleCallback xPopupCallback;
}
