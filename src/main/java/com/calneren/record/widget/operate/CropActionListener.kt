/*
 * Callbacks letting crop controls pause, seek and replay a video.
 */
package com.calneren.record.widget.operate

interface CropActionListener {
    fun pauseVideo()
    fun seek(pos:Long)
    fun replayVideo(startTime:Long)
}
