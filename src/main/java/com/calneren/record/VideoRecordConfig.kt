package com.calneren.record

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType

/**
 * 说明：视频录制默认配置
 */
object VideoRecordConfig {

    /** mp4硬编码 */
    val videoCodec = VideoCodecs.H264_HARDWARE

    /** 最大码率默认值 */
    const val videoBitrate = 4000

    /** 清晰度 */
    val videoQuality = VideoQuality.SD

    /** 关键帧间隔 */
    const val gop = 5

    /** 录制画面比例 */
    val ratioMode = VideoRatioMode.RATIO_MODE_9_16

    /** 录制分辨率，配合 ratioMode 使用 */
    val resolutionMode = VideoResolutionMode.RESOLUTION_720P

    /** 摄像头类型（后置） */
    val cameraType = CameraType.BACK

    /** 水平镜像（默认 false） */
    const val flipH = false

    /** 美颜开关 */
    const val beautyStatus = true

    /** 美颜级别默认值： 0-100 */
    const val beautyLevel = 30

    // ====================== 时长配置，启动录制时设置 ==============================================================

    /** 最小时长（默认 3000 毫秒） */
    var minDuration = 3000

    /** 最大时长（默认 15000 毫秒） */
    var maxDuration = 15000

    /** 聚焦模式（默认 0） */
    const val focusMode = 0
}
