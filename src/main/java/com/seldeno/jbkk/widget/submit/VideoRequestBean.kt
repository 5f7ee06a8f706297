/*
 * Holds a form's video upload. hasData needs a request key and a video file; the cover is
 * optional.
 */
package com.seldeno.jbkk.widget.submit

/**
 * 表单视频提交数据类
 */
data class VideoRequestBean(
    var requestKey: String = "",
    var videoFile: String = "",
    var videoCover: String? = null
) {
    fun hasData(): Boolean {
        return requestKey.isNotEmpty() && videoFile.isNotEmpty()
    }
}
