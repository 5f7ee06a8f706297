/*
 * Recorder results for its host: a photo path, a finished clip with duration and ratio, or leaving
 * with the recorded duration.
 */
package com.calneren.record.listener

import com.calneren.record.VideoRatioMode

interface RecordActionListener {

    fun onTakePhotoComplete(outputPath: String)

    fun onComplete(outputPath: String, duration: Long, ratioMode: VideoRatioMode)

    fun onBack(duration: Long)

}
