package com.seldeno.jbkk.utils

/**
 * Display sizes [width, height] in px of a cover given the media's own [width, height]: the
 * media's ratio within maxWidth, a tall one capped in height. With no usable size, video is
 * shown 16:9 and an image square.
 */
object ComputeHelper {

    fun computeVideoCoverSize(maxWidth: Int, videoSize: List<Long>?): IntArray =
        compute(maxWidth, videoSize, 16L, 9L, maxWidth)

    fun computeImageCoverSize(maxWidth: Int, imageSize: List<Long>?): IntArray =
        compute(maxWidth, imageSize, 1L, 1L, maxWidth * 4 / 3)

    private fun compute(maxWidth: Int, size: List<Long>?, defWidth: Long, defHeight: Long, maxHeight: Int): IntArray {
        var w = defWidth
        var h = defHeight
        if (size != null && size.size >= 2 && size[0] > 0 && size[1] > 0) {
            w = size[0]
            h = size[1]
        }
        val height = maxWidth * h / w
        if (height <= maxHeight) {
            return intArrayOf(maxWidth, height.toInt())
        }
        return intArrayOf((maxHeight * w / h).toInt(), maxHeight)
    }
}
