package com.seldeno.jbkk.utils

/**
 * One throttle state shared by every view.
 */
object ViewClickDelay {
    //防重复点击间隔(单位:毫秒) 默认1000
    var SPACE_TIME = 1000L
    var lastClickTime: Long = //点击时间
        0
    /**
     * Holds the last clicked view's hashCode, and is 0 before any click.
     */
    var hash = 0 //点击View
}
