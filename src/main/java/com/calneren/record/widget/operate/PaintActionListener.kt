/*
 * Listener with two no-argument callbacks, onUpdateSelector and onUndo.
 */
package com.calneren.record.widget.operate

interface PaintActionListener {

    fun onUpdateSelector()

    fun onUndo()

}
