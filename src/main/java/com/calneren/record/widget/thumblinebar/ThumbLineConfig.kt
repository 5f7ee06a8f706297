/*
 * Collects a thumbnail bar's fetcher, screen width, thumbnail size and count through a chained
 * Builder. Its build() is the only way to make a ThumbLineConfig, and build() fails unless a
 * fetcher was given.
 */
package com.calneren.record.widget.thumblinebar

import android.graphics.Point
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher

/**
 * 缩略图条配置：取图器、屏幕宽、单张缩略图尺寸、张数
 */
class ThumbLineConfig private constructor(
    val thumbnailFetcher: AliyunIThumbnailFetcher,
    val screenWidth: Int,
    val thumbPoint: Point,
    val thumbnailCount: Int
) {
    class Builder {
        /**
         * Null marks an unset fetcher for build(). The other fields default to zero and pass
         * through build() unchecked.
         */
        private var thumbnailFetcher: AliyunIThumbnailFetcher? = null
        private var screenWidth = 0
        private var thumbPoint = Point(0, 0)
        private var thumbnailCount = 0

        fun thumbnailFetcher(fetcher: AliyunIThumbnailFetcher) = apply { thumbnailFetcher = fetcher }

        fun screenWidth(width: Int) = apply { screenWidth = width }

        fun thumbPoint(point: Point) = apply { thumbPoint = point }

        fun thumbnailCount(count: Int) = apply { thumbnailCount = count }

        fun build() = ThumbLineConfig(
            requireNotNull(thumbnailFetcher) { "thumbnailFetcher is required" },
            screenWidth, thumbPoint, thumbnailCount
        )
    }
}
