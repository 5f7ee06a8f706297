/*
 * Throttles view clicks and estimates a RecyclerView's scroll offset. Both throttle forms share
 * one global state in ViewClickDelay, so a tap on a different view always passes and restarts the
 * timer, and each setup replaces the interval for every view.
 */
package com.seldeno.jbkk.utils

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

//view防连续点击扩展
fun View.setOnTapListener(clickAction: () -> Unit) {
    ViewClickDelay.SPACE_TIME = 1000L
    this.setOnClickListener {
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            // With 1000 ms, taps on the same view at 0, 800 and 1200 ms fire only at 0 and 1200,
            // and a gap of exactly 1000 ms is dropped.
            if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction()
            }
        }
    }
}

fun View.setOnTapListener(space: Long, clickAction: () -> Unit) {
    ViewClickDelay.SPACE_TIME = space
    this.setOnClickListener {
        if (this.hashCode() != ViewClickDelay.hash) {
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction()
        } else {
            if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction()
            }
        }
    }
}

// The form that names the view, as many screens call it.
@JvmName("setOnTapListenerOf")
fun setOnTapListener(view: View, clickAction: () -> Unit) = view.setOnTapListener(clickAction)


fun RecyclerView.getScrollYDistance(): Int {
    // Throws if the layout manager is not a LinearLayoutManager, including when none is set.
    val layoutManager = layoutManager as LinearLayoutManager
    val position: Int = layoutManager.findFirstVisibleItemPosition()
    val firstVisiableChildView: View? = layoutManager.findViewByPosition(position)
    val itemHeight: Int = firstVisiableChildView?.height ?: 0
    // Uses integer division, so position 5, height 200 and top -50 give 2 * 200 + 50 = 450; with
    // no visible item both fallbacks are 0, so the result is 0.
    return position / 2 * itemHeight - (firstVisiableChildView?.top ?: 0)
}

// Read as a property by Kotlin callers; the JVM name keeps it apart from the function above.
val RecyclerView.scrollYDistance: Int @JvmName("scrollYDistance") get() = getScrollYDistance()
