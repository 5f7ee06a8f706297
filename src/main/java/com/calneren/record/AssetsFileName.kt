/*
 * Asset file names for the colour filter archive and watermark image.
 */
package com.calneren.record

object AssetsFileName {

    const val colorFilter = "video_color_filter.zip"

    const val waterMark = "mark_matter.png"

}
