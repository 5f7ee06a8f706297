package com.seldeno.jbkk.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import foundation.callback.ICallback1
import java.io.File

/**
 * Saves images as JPEG files in the app's pictures folder and has the gallery scan them.
 */
class DownloadSaveImg private constructor() {

    /**
     * Loads the image at url and saves it, telling the user how it went.
     */
    fun downloadImg(context: Context, url: String) {
        Glide.with(context).asBitmap().load(url).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                downloadImg(context, resource, false, true, null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                ToastUtils.showShort("图片保存失败")
            }
        })
    }

    /**
     * Saves bitmap and hands the file's path to callback, "" when it could not be written.
     * recycle frees the bitmap once written.
     */
    fun downloadImg(context: Context, bitmap: Bitmap, recycle: Boolean, makeToast: Boolean, callback: ICallback1<String>?) {
        val file = File(PathUtils.getExternalAppPicturesPath().ifEmpty { context.filesDir.absolutePath },
                "IMG_${System.currentTimeMillis()}.jpg")
        val saved = ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, recycle)
        if (saved) {
            FileUtils.notifySystemToScan(file)
        }
        if (makeToast) {
            ToastUtils.showShort(if (saved) "图片已保存" else "图片保存失败")
        }
        callback?.callback(if (saved) file.absolutePath else "")
    }

    companion object {
        private val sInstance = DownloadSaveImg()

        @JvmStatic
        fun getInstance(): DownloadSaveImg = sInstance
    }
}
