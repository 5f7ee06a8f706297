/*
 * Describes a video file as a parcelable record of its path, duration, start time and thumbnail
 * path. It reads the file's width, height and rotation through NativeParser to get the on-screen
 * size and aspect ratio, swapping the two sides for 90 or 270 degree rotation. The output size
 * comes from VideoEditorConfig: the width from resolutionMode, and the height from ratioMode. When
 * ratioMode names no fixed ratio, the height falls back to the source video's own ratio. Parcel
 * writes and reads must keep the same field order.
 */
package com.calneren.record.bean

import android.os.Parcel
import android.os.Parcelable
import com.duanqu.transcode.NativeParser
import com.calneren.record.VideoEditorConfig
import com.calneren.record.VideoRatioMode
import com.calneren.record.VideoResolutionMode

data class VideoInfo(
    val filePath: String = "",
    var duration: Long = 0,
    var startTime: Long = 0,
    val thumbnailPath: String = "",
) : Parcelable {
    /**
     * Reads fields in the order writeToParcel writes them; a null string becomes "".
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString() ?: ""
    ) {
    }

    /**
     * Gives width over height as displayed, e.g. a 1920x1080 file rotated 90 gives 1080/1920 =
     * 0.5625. Any parse exception leaves 0.
     */
    private fun getVideoRatio(): Float {
        var ratio = 0f
        val nativeParser = NativeParser()
        try {
            nativeParser.init(filePath)
            val picWidth = nativeParser.getValue(NativeParser.VIDEO_WIDTH).toFloat()
            val picHeight = nativeParser.getValue(NativeParser.VIDEO_HEIGHT).toFloat()
            val rotation = nativeParser.getValue(NativeParser.VIDEO_ROTATION)
            //视频旋转角度
            var rotationValue = rotation.toFloat()
            ratio = picWidth / picHeight
            if (rotationValue == 90f || rotationValue == 270f) {
                ratio = 1 / ratio
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs in finally, so the parser is freed even when init throws.
            nativeParser.release()
            nativeParser.dispose()
        }
        return ratio
    }

    /**
     * Parses the file again on every access, yielding (0, 0) if parsing fails.
     */
    val videoSize: Pair<Int, Int> get() {
        val nativeParser = NativeParser()
        return try {
            nativeParser.init(filePath)
            val picWidth = nativeParser.getValue(NativeParser.VIDEO_WIDTH).toInt()
            val picHeight = nativeParser.getValue(NativeParser.VIDEO_HEIGHT).toInt()
            val rotation = nativeParser.getValue(NativeParser.VIDEO_ROTATION)
            //视频旋转角度
            val rotationValue = rotation.toFloat()
            if (rotationValue == 90f || rotationValue == 270f) {
                Pair(picHeight, picWidth)
            } else {
                Pair(picWidth, picHeight)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Pair(0, 0)
        } finally {
            nativeParser.release()
            nativeParser.dispose()
        }

    }

    /**
     * 获取输出视频的宽
     */
    val outputVideoWidth get() = when (VideoEditorConfig.resolutionMode) {
        // This when has no else branch, so each VideoResolutionMode value must be listed for it to
        // compile.
        VideoResolutionMode.RESOLUTION_1080P -> 1080
        VideoResolutionMode.RESOLUTION_720P -> 720
        VideoResolutionMode.RESOLUTION_540P -> 540
        VideoResolutionMode.RESOLUTION_480P -> 480
        VideoResolutionMode.RESOLUTION_360P -> 360
    }


    /**
     * 根据配置的比例获取视频的高
     */
    val outputVideoHeight get() = outputVideoWidth.let {
        // Integer math truncates, e.g. 720 gives 1280 at 9:16 and 960 at 3:4.
        when (VideoEditorConfig.ratioMode) {
            VideoRatioMode.RATIO_MODE_9_16 -> it * 16 / 9
            VideoRatioMode.RATIO_MODE_3_4 -> it * 4 / 3
            VideoRatioMode.RATIO_MODE_1_1 -> it
            else -> {
                // With width 720 and ratio 0.5625 the height is 1280. A ratio of 0 means parsing
                // failed, so 9:16 is used instead.
                val ratio = getVideoRatio()
                if (ratio != 0f) {
                    (it / ratio).toInt()
                } else {
                    it * 16 / 9
                }
            }
        }
    }

    /**
     * Field order must match constructor(parcel) exactly.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filePath)
        parcel.writeLong(duration)
        parcel.writeLong(startTime)
        parcel.writeString(thumbnailPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks up that field to rebuild parcelled instances.
     */
    companion object CREATOR : Parcelable.Creator<VideoInfo> {
        override fun createFromParcel(parcel: Parcel): VideoInfo {
            return VideoInfo(parcel)
        }

        override fun newArray(size: Int): Array<VideoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
