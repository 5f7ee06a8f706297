package com.calneren.record.widget.slice

/**
 * Scrolling of the thumbnail strip: the first visible item and the distance moved.
 */
interface OnScrollCallBack {
    fun onScrollDistance(count: Long?, distanceX: Int)
}
