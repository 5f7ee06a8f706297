/*
 * Recording resolutions, each mapped to an integer from 4 (1080P) down to 0 (360P).
 */
package com.calneren.record

/**
 * 视频录制分辨率
 */
enum class VideoResolutionMode(val value: Int) {
    RESOLUTION_1080P(4),
    RESOLUTION_720P(3),
    RESOLUTION_540P(2),
    RESOLUTION_480P(1),
    RESOLUTION_360P(0)
}
