/*
 * Fixed encoding settings for editor output: 720P, SD quality, hardware H264, fill scaling, 30
 * fps, GOP 250, bitrate 4000 and CRF 23. The ratio mode is null.
 */
package com.calneren.record

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs

object VideoEditorConfig{

    val ratioMode : VideoRatioMode? = null

    val scaleMode = VideoDisplayMode.FILL

    val resolutionMode = VideoResolutionMode.RESOLUTION_720P

    val videoQuality = VideoQuality.SD

    val videoCodec = VideoCodecs.H264_HARDWARE

    const val scaleRate = 1f

    const val frameRate = 30

    const val gop = 250

    const val videoBitrate = 4000

    const val crf = 23

    /**
     * This is the only mutable field; startVideoEditorActivity sets it before each launch.
     */
    var needWatermark : Boolean = false
}
