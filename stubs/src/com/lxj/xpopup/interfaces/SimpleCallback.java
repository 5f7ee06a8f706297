// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: the popup's dismiss callback.
package com.lxj.xpopup.interfaces;

public class SimpleCallback {
    /** Called after the popup has been removed from the screen. */
    public void onDismiss() {
    }
}
