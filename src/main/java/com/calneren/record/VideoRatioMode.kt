package com.calneren.record

/**
 * Names read width to height, so 9_16 is taller than it is wide.
 */
enum class VideoRatioMode {
    RATIO_MODE_9_16,  // 九比十六
    RATIO_MODE_3_4,    // 三比四
    RATIO_MODE_1_1;     // 正方形
}
