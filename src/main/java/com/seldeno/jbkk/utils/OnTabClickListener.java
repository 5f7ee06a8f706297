package com.seldeno.jbkk.utils;

/**
 * A tab of an indicator with no pager was tapped; tabKey is the key the tab carries.
 */
public interface OnTabClickListener {
    void onTabClick(int tabKey);
}
