/*
 * Shared debounce state that setOnTapListener reads and updates for every view.
 */
package com.calneren.record.util

//view不重复点击：延迟300毫秒，如果是同一个控件的重复点击，不在该时间之内，则不执行
object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
    var SPACE_TIME: Long = 300
}
