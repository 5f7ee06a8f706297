/*
 * Helpers for the recording module: a debounced click listener, storage paths, duration text,
 * NativeParser metadata reads, background asset copying and permission requests. Tap debouncing
 * shares state in ViewClickDelay, and both asset copiers report through an Int callback that may
 * run on a worker thread.
 */
package com.calneren.record.util

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.ZipUtils
import com.duanqu.transcode.NativeParser
import com.calneren.record.R
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.concurrent.thread

/**
 * One shared ViewClickDelay record serves every view: a click on a different view than the last
 * always runs, while a repeat on the same view runs only after more than SPACE_TIME ms, e.g.
 * clicks at 0 and 200 ms run once, a third at 350 ms runs. Alternating between two views never
 * waits.
 */
fun View.setOnTapListener(clickAction: () -> Unit) {
    setOnClickListener {
        if (this.hashCode() != ViewClickDelay.hash) {
            //不是同一个控件上的点击事件，立即执行
            ViewClickDelay.hash = this.hashCode()
            ViewClickDelay.lastClickTime = System.currentTimeMillis()
            clickAction.invoke()
        } else {
            //是同一个控件上的点击事件，如果间隔大于规定时长，则执行点击事件
            if (System.currentTimeMillis() - ViewClickDelay.lastClickTime > ViewClickDelay.SPACE_TIME) {
                ViewClickDelay.lastClickTime = System.currentTimeMillis()
                clickAction.invoke()
            }
        }
    }
}

/**
 * JvmName avoids a JVM clash with the extension above, which compiles to the same (View,
 * Function0) signature.
 */
@JvmName("setOnTapListenerOf")
fun setOnTapListener(view: View, clickAction: () -> Unit) = view.setOnTapListener(clickAction)

/**
 * These paths sit in app files storage, external first; the DCIM ones are under the shared storage
 * root.
 */
fun getOutputDir(): String {
    return PathUtils.getFilesPathExternalFirst() + "/Record"
}

fun getComposeTempDir(): String {
    return PathUtils.getFilesPathExternalFirst() + "/Compose"
}

fun getComposeSaveDir(): String {
    return PathUtils.getRootPathExternalFirst() + "/DCIM/Camera/Compose"
}

fun getPhotoDir(): String {
    return PathUtils.getRootPathExternalFirst() + "/DCIM/Camera"
}

fun getAssetsDir(): String {
    return PathUtils.getFilesPathExternalFirst() + "/Editor"
}

fun getWaterMarkDir(): String {
    return PathUtils.getFilesPathExternalFirst() + "/WaterMark"
}

/**
 * Empties the Record directory but keeps the directory itself.
 */
fun clearVideoCache() {
    FileUtils.deleteAllInDir(getOutputDir())
}

/**
 * Takes whole seconds: up to 60 prints seconds, above that minutes plus the remainder rounded
 * half-up to one decimal, so 90 gives 1.5分钟, 125 gives 2.1分钟, 120 gives 2分钟.
 */
fun getDurationText(duration: Long): String {
    return if (duration > 60) {
        val minute = duration / 60
        val second = duration % 60
        if (second == 0L) {
            minute.toString()
        } else {
            (minute + BigDecimal(second.toDouble()).divide(BigDecimal(60.0), 1, RoundingMode.HALF_UP).toDouble()).toString()
        } + "分钟"
    } else {
        duration.toString() + "秒"
    }
}

/**
 * Zero-pads each part and omits hours when zero: 65000 gives 01:05, 3725000 gives 01:02:05.
 */
fun formatDuration(ms: Long): String {
    val seconds = ms / 1000 % 60
    val minutes = ms / 1000 / 60 % 60
    val hours = ms / 1000 / 60 / 60

    var result = ""
    if (hours > 9) {
        result += "$hours:"
    } else if (hours > 0) {
        result += "0$hours:"
    }

    if (minutes > 9) {
        result += "$minutes:"
    } else if (minutes > 0) {
        result += "0$minutes:"
    } else {
        result += "00:"
    }

    result += if (seconds > 9) {
        seconds
    } else if (seconds > 0) {
        "0$seconds"
    } else {
        "00"
    }

    return result
}

/**
 * Returns 0 if init or reading throws, logging only the message; finally frees the native parser
 * on every path.
 */
fun getVideoDuration(path: String): Long {
    val parser = NativeParser()
    var duration = 0L
    try {
        parser.init(path)
        duration = parser.getValue(3).toLong() / 1000
    } catch (e: Exception) {
        e.message?.let { LogUtils.e("getVideoDuration", it) }
    } finally {
        parser.release()
        parser.dispose()
    }
    return duration
}


fun printVideoInfo(outputPath: String) {
    val parser = NativeParser()
    try {
        parser.init(outputPath)
        val videoInfo = mutableMapOf<String, Any>()
        val value_height = parser.getValue(NativeParser.VIDEO_HEIGHT).toInt()
        val value_width = parser.getValue(NativeParser.VIDEO_WIDTH).toInt()
        val value_gop = parser.getValue(NativeParser.VIDEO_GOP).toInt()
        val value_frame_count = parser.getValue(NativeParser.VIDEO_FRAME_COUNT).toInt()
        val value_video_duration = parser.getValue(NativeParser.VIDEO_DURATION).toLong()
        val value_video_bitrate = parser.getValue(NativeParser.VIDEO_BIT_RATE).toLong()
        val value_audio_duration = parser.getValue(NativeParser.AUDIO_DURATION).toLong()
        videoInfo["path"] = outputPath
        videoInfo["width"] = value_width
        videoInfo["height"] = value_height
        videoInfo["videoDuration"] = value_video_duration
        videoInfo["audioDuration"] = value_audio_duration
        videoInfo["gop"] = value_gop
        // Scaling by 1000000 treats duration as microseconds: 300 frames over 10000000 gives 30;
        // Float division makes a zero duration give Infinity or NaN, not an exception.
        videoInfo["frameRate"] = value_frame_count.toFloat() / value_video_duration * 1000 * 1000
        videoInfo["bitrate"] = value_video_bitrate
        LogUtils.d("printVideoInfo", "$videoInfo")
    } catch (e: Exception) {
        e.message?.let { LogUtils.e("printVideoInfo", it) }
    } finally {
        parser.release()
        parser.dispose()
    }
}

/**
 * Codes: 1 copied or already present, -1 copy failed. A non-empty existing file answers on the
 * caller's thread; otherwise the callback runs on the worker thread, so UI work must be posted.
 */
fun copyAssetsFile(assetsPath: String, destFilePath: String, callback: ((Int) -> Unit)? = null) {
    if (File(destFilePath).exists() && File(destFilePath).length() > 0) {
        callback?.invoke(1)
        return
    }
    thread {
        if (ResourceUtils.copyFileFromAssets(assetsPath, destFilePath)) {
            callback?.invoke(1)
        } else {
            callback?.invoke(-1)
        }
    }
}

fun copyAssetsZipFile(assetsPath: String, callback: ((Int) -> Unit)?) {
    val destFilePath = getAssetsDir() + File.separator + assetsPath
    // Cut at the first dot, so assetsPath must contain one: filter.zip unpacks to Editor/filter,
    // which is also the skip check.
    val unzipFilePath = getAssetsDir() + File.separator + assetsPath.substring(0, assetsPath.indexOf("."))
    if (File(unzipFilePath).exists() && File(unzipFilePath).length() > 0) {
        callback?.invoke(1)
        return
    }
    thread {
        if (ResourceUtils.copyFileFromAssets(assetsPath, destFilePath)) {
            try {
                // Extracts into the Editor directory itself, so the archive must hold its own top
                // folder.
                val fileList= ZipUtils.unzipFile(destFilePath, File(unzipFilePath).parent)
                val deleteResult = FileUtils.delete(destFilePath)
                // -3 means nothing extracted or the zip not deleted; -2 means unzipping threw.
                if (null!=fileList && fileList.isNotEmpty() && deleteResult) {
                    callback?.invoke(1)
                } else {
                    callback?.invoke(-3)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.invoke(-2)
            }
        } else {
            callback?.invoke(-1)
        }
    }
}

/**
 * action runs only when every permission is granted; any denial shows the dialog, where
 * permissionNames is the displayed text.
 */
fun requestPermission(context: Context, action: (() -> Unit)?, permissionNames: String, vararg permissions:String) {
    PermissionUtils.permission(*permissions)
        .callback { isAllGranted, _, _, _ ->
            if (isAllGranted) {
                action?.invoke()
            } else {
                showPermissionDialog(context, permissionNames)
            }
        }
        .request()
}

/**
 * Renamed for the JVM because it shares the signature of the function above.
 */
@JvmName("requestPermissionOf")
fun Context.requestPermission(action: (() -> Unit)?, permissionNames: String, vararg permissions: String) =
    requestPermission(this, action, permissionNames, *permissions)

fun showPermissionDialog(context: Context, permissionNames: String) {
    val builder: AlertDialog.Builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.notifyTitle)
    builder.setMessage("当前应用缺少"+ permissionNames + "权限。\n\n请点击“设置”-“权限”-打开" + permissionNames + "权限。")
    builder.setNegativeButton(R.string.cancel) { dialogInterface, _ ->
        dialogInterface.dismiss()
    }
    builder.setPositiveButton(R.string.setting) { _, _ ->
        PermissionUtils.launchAppDetailsSettings()
    }
    // Not cancelable, so the user must pick Cancel or Settings, which opens this app's details
    // page.
    builder.setCancelable(false)
    builder.show()
}
