/*
 * Prepares a watermark overlay for a submitted video. generateWatermarkFile copies a raw PNG
 * resource into internal files storage once per mark name and passes its path to the callback;
 * that path is the markPath addWatermark takes. addWatermark works on a background thread. It
 * picks an output file under DCIM/Camera/Matter with the input's extension, sizes the mark from
 * the video width through computeMarkSize, and builds and logs an ffmpeg overlay command.
 */
package com.seldeno.jbkk.utils.upload

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.seldeno.jbkk.modle.config.SubmitVideoOption
import com.seldeno.jbkk.utils.CommonUtils
import org.xutils.common.util.MD5
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

class FFmpegHelper {
    fun generateWatermarkFile(
        markResId: Int,
        markName: String,
        over: ((String?) -> Unit)? = null
    ) {
        // The file name is the MD5 of markName, so each name maps to one cached file. A later call
        // with the same name reuses that file even if markResId differs.
        val targetFile = File(getMarkDir(), "watermark${MD5.md5(markName)}.png")

        var result: String? = null

        // The callback runs synchronously exactly once: with the existing or copied path, or with
        // null when the copy fails.
        if (targetFile.exists()) {
            result = targetFile.absolutePath
            over?.invoke(result)
        } else if (ResourceUtils.copyFileFromRaw(markResId, targetFile.absolutePath)) {
            result = targetFile.absolutePath
            over?.invoke(result)
        } else {
            over?.invoke(result)
        }

    }

    fun addWatermark(
        context: Context,
        videoOption: SubmitVideoOption,
        markPath: String,
        over: ((String, Boolean) -> Unit)? = null
    ) {
        // Without video data the callback gets an empty path and false at once, before any thread
        // starts.
        if (!videoOption.hasData()) {
            over?.invoke("", false)
            return
        }
        thread {
            val raw = videoOption.videoPath
            // Takes the text after the last dot, e.g. "/x/clip.mp4" gives "mp4"; a path without a
            // dot yields the whole path.
            val suffix = raw.substring(raw.lastIndexOf(".") + 1)

            val outDir = File(getOutputDir())
            if (!outDir.exists()) outDir.mkdirs()

            // A random UUID keeps repeated runs from sharing a name, and -y in the command
            // overwrites an existing file of that name.
            val output = getOutputDir() + "/output${UUID.randomUUID()}.$suffix"

            val videoBitrate = CommonUtils.getVideoBitrate(videoOption.videoPath)
            LogUtils.d("video bitrate = $videoBitrate")

            val markSize = computeMarkSize(videoOption)

            val markWidth = markSize[0]
            val markHeight = markSize[1]

            // The watermark sits 15 dp, converted to pixels, from the left and top edges.
            val offset = SizeUtils.dp2px(15f)

            // Input 1, the mark image, is scaled to the computed size and overlaid on input 0 at
            // the offset, with the output bitrate set to the source bitrate.
            val command =
                "ffmpeg -i ${videoOption.videoPath} -i ${markPath} -filter_complex [1:v]scale=${markWidth}:${markHeight}[s];[0:v][s]overlay=${offset}:${offset} -b $videoBitrate -y ${output}"

            LogUtils.d("matter submit showLog text = addWatermark ffmpeg overlay start -- command = $command -- bitrate = $videoBitrate")

        }
    }

    private fun computeMarkSize(videoOption: SubmitVideoOption): List<Long> {
        // Default size, returned when there is no data or an exception occurs.
        var markResult = listOf(374L, 100L)
        if (!videoOption.hasData()) return markResult

        /* 水印原图 width 374 height 100
        * 视频宽（最大1440）大于374时，水印宽 ＝ 视频宽 / 3.178，否则水印宽 ＝ 374 / 3.178
        * 水印高 ＝ 水印宽 * (100/374)
        * */
        try {
            var videoWidth = videoOption.videoWidth
            // Widths above 1440 are clamped: 1920 becomes 1440, giving a mark width of 1440 /
            // 3.178 = 453.1, truncated to 453.
            videoWidth = if (videoWidth > 1440) {
                1440
            } else {
                videoWidth
            }

            val ratio = 3.178
            val result =
                CommonUtils.div(100.toDouble(), 374.toDouble(), 2)

            val widthMark: Double
            val heightMark: Double
            // A 1080-wide video gives 1080 / 3.178 = 339.8, truncated to 339. All widths of 374 or
            // less use 374 / 3.178 = 117.7, truncated to 117, so the mark never gets narrower than
            // that.
            if (videoWidth.toDouble() > 374.toDouble()) {
                widthMark = videoWidth.toDouble() / ratio
                // The height keeps the 100:374 aspect through the quotient CommonUtils.div returns
                // with a scale argument of 2; toLong truncates both values.
                heightMark = widthMark * result
                markResult = listOf(widthMark.toLong(), heightMark.toLong())
            } else {
                widthMark = 374.toDouble() / ratio
                heightMark = widthMark * result
                markResult = listOf(widthMark.toLong(), heightMark.toLong())
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return markResult
    }

    private fun getOutputDir(): String {
        // Output goes to shared external storage, unlike the marks, which are kept in internal
        // files storage.
        return Environment.getExternalStorageDirectory().absolutePath + "/DCIM/Camera/Matter"
    }

    private fun getMarkDir(): String {
        return Utils.getApp().filesDir.absolutePath
    }
}
