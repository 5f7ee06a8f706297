/*
 * Declares the callback through which both mode selectors report the mode a user tapped.
 */
package com.privetec.weeemakeapp.scenes.view;

public interface ModeSelectorListener {
    void onSelectMode(ModeType modeType);
}
