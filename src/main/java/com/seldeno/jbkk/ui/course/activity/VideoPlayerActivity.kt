/*
 * Plays one local or remote video full screen and can offer share and save actions. onCreate
 * paints the status bar black, logs which player engine the global VideoViewManager config holds,
 * starts playback through initView and then clears caches. Remote mp4 addresses are played through
 * a proxy cache URL. Sharing first downloads the file and then branches on the id of the tapped
 * view. Lifecycle callbacks pause, resume and release the VideoView, and a back press clears
 * caches before the player may consume it.
 */
package com.seldeno.jbkk.ui.course.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.FileDownloadHelper
import com.seldeno.jbkk.utils.cache.ProxyVideoCacheManager
import com.seldeno.jbkk.utils.showShareRestrictDialog
import com.seldeno.jbkk.widget.video.StandardController
import com.calneren.record.util.clearVideoCache

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.UIHelper

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.AndroidMediaPlayerFactory
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.player.VideoViewManager

class VideoPlayerActivity : BaseActivity() {

    private var controller: StandardController?=null

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_video_player)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarColor(this, Color.BLACK)
        BarUtils.setStatusBarLightMode(this, false)

        val factory = getCurrentPlayerFactory()
        // The label is used only for the log line; a null factory or any other class gives
        // "unknown".
        val factoryType = when (factory) {
            is ExoMediaPlayerFactory -> "ExoPlayer"
            is IjkPlayerFactory -> "IjkPlayer"
            is AndroidMediaPlayerFactory -> "MediaPlayer"
            else -> "unknown"
        }
        LogUtils.d("onCreate factory = $factory -- type = $factoryType")

        initView()

        clearVideoCache()
        UIHelper.clearAppCache(false)
        ProxyVideoCacheManager.clearAllCache(mContext)
    }

    private fun getCurrentPlayerFactory(): Any? {
        // This reads the private mPlayerFactory field of the config by reflection, and any
        // exception is printed and null is returned.
        var factory: Any? = null
        val mConfig = VideoViewManager.getConfig()
        try {
            val mPlayerFactory = mConfig::class.java.getDeclaredField("mPlayerFactory")
            mPlayerFactory.isAccessible = true
            factory = mPlayerFactory.get(mConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return factory
    }

    private fun initView() {
        // A missing path becomes an empty string, and a missing suffix defaults to "mp4".
        val filePath = intent.getStringExtra("videoPath")?:""
        val videoSuffix = intent.getStringExtra("videoSuffix")?:"mp4"
        // Whether shareEntity is present decides if the share bar is shown at all.
        val shareEntity = intent.getSerializableExtra("shareEntity") as? ShareEntity
        val isCourse = intent.getBooleanExtra("isCourse", false)
        // Only a remote URL whose suffix is exactly "mp4" goes through the proxy; a remote "m3u8"
        // or any local path plays directly.
        val url = if (CommonUtils.isRemoteUrl(filePath)&&videoSuffix=="mp4"){
            ProxyVideoCacheManager.getProxy(this).getProxyUrl(filePath)
        } else{
            filePath
        }
        // The controller is kept in a field so that onActivityResult can forward results to it.
        controller = StandardController(this)
        controller?.setCourseFlag(isCourse)
        controller?.setEnableInNormal(true)
        findViewById<VideoView>(R.id.videoPlayer).setVideoController(controller)
        findViewById<VideoView>(R.id.videoPlayer).setUrl(url)
        findViewById<VideoView>(R.id.videoPlayer).start()
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener {
            finish()
        }
        if (shareEntity != null) {
            findViewById<LinearLayout>(R.id.shareLayout).visibility = View.VISIBLE
            // Both share buttons call shareVideo, which tells them apart by the clicked view's id.
            findViewById<TextView>(R.id.wxAction).setOnClickListener {
                shareVideo(filePath, videoSuffix, it, shareEntity)
            }
            findViewById<TextView>(R.id.wxFriendAction).setOnClickListener {
                shareVideo(filePath, videoSuffix, it, shareEntity)
            }
            findViewById<TextView>(R.id.saveAction).setOnClickListener {
                // Saving always passes "mp4", whatever videoSuffix was supplied.
                FileDownloadHelper().downloadFile(this, filePath, "mp4") {
                    ToastManager.manager.show("成功保存至相册")
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.shareLayout).visibility = View.GONE
        }
    }

    /**
     * The file is downloaded first; in the callback wxAction shares it natively, wxFriendAction
     * only shows the restriction dialog, both record statistics, and any other view does nothing.
     */
    private fun shareVideo(video: String, videoSuffix: String, v: View, shareEntity: ShareEntity) {
        FileDownloadHelper().downloadFile(
            this,
            video,
            videoSuffix
        ) { file ->
            if (v.id == R.id.wxAction) {
                ShareHelper.getInstance().nativeShareVideo(this, file, -1)
                ShareHelper.getInstance().shareStatistics(
                    shareEntity.statisticsTarget,
                    shareEntity.statisticsType
                )
            } else if (v.id == R.id.wxFriendAction) {
                showShareRestrictDialog(this)
                ShareHelper.getInstance().shareStatistics(
                    shareEntity.statisticsTarget,
                    shareEntity.statisticsType
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The nullable lookup skips the call if the player view is not found.
        findViewById<VideoView?>(R.id.videoPlayer)?.resume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView?>(R.id.videoPlayer)?.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        UIHelper.clearAppCache(false)
        ProxyVideoCacheManager.clearAllCache(mContext)
        // The player is released after super.onDestroy and after the caches are cleared.
        findViewById<VideoView?>(R.id.videoPlayer)?.release()
    }

    override fun onBackPressed() {
        // Caches are cleared on every back press, even one the VideoView consumes.
        clearVideoCache()
        UIHelper.clearAppCache(false)
        ProxyVideoCacheManager.clearAllCache(mContext)
        findViewById<VideoView?>(R.id.videoPlayer)?.apply {
            // If the VideoView handles the back press itself, the activity stays open.
            if (this.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Returning false tells BaseActivity not to use a white status bar, which keeps the black one
     * set in onCreate.
     */
    override fun setWhiteStatusBar() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on to the controller, which stays null only if initView has not run.
        controller?.onActivityResult(requestCode, resultCode, data)
    }
}
