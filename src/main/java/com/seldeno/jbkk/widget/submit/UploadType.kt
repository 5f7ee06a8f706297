/*
 * Upload kinds used inside a form. Each key equals its constant's name.
 */
package com.seldeno.jbkk.widget.submit

/**
 * 表单内上传类型
 */
enum class UploadType(val key: String) {
    PHOTO("PHOTO"),
    VIDEO_FILE("VIDEO_FILE"),
    VIDEO_COVER("VIDEO_COVER"),
}
