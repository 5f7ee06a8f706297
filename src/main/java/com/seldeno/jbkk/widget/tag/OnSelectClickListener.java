/*
 * Called when a select popup closes; the flag tells whether a choice was made.
 */
package com.seldeno.jbkk.widget.tag;

public interface OnSelectClickListener {
    void onSelectClick(boolean isConfirmClick);
}
