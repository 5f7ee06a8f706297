/*
 * Hosts a VideoEditorView. It reads the launch extras, forwards lifecycle and back events to the
 * view, and turns the view's callbacks into activity results. The companion launchers start the
 * activity only after requestPermission grants storage access, and only when the context is an
 * Activity. Cover mode sets onlyCover. Full editing sets saveToAlbum and writes the global
 * VideoEditorConfig.needWatermark before launching.
 */
package com.calneren.record

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.calneren.record.bean.VideoInfo
import com.calneren.record.listener.EditorActionListener
import com.calneren.record.util.requestPermission
import com.calneren.record.widget.VideoEditorView

class VideoEditorActivity : VideoBaseActivity() {

    private val mEditorView: VideoEditorView by lazy {
        findViewById(R.id.editorView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_editor
    }

    override fun init() {
        // Absent boolean extras default to false. An absent videoInfo comes back as null and is
        // passed to the view unchanged.
        val onlyCover = intent.getBooleanExtra("onlyCover", false)
        val saveToAlbum = intent.getBooleanExtra("saveToAlbum", false)
        val videoInfo = intent.getParcelableExtra<VideoInfo>("videoInfo")

        mEditorView.init(videoInfo, onlyCover, saveToAlbum, object : EditorActionListener {
            override fun onBack() {
                finish()
            }

            override fun onInitError(errorCode: Int) {
                // Only a toast is shown, so the activity stays open after an init failure.
                ToastUtils.showShort("播放器初始化失败，无法进行编辑 code = $errorCode")
            }

            override fun onCoverComplete(cover: String) {
                // A blank cover finishes without calling setResult, so the caller receives the
                // default RESULT_CANCELED.
                if (!cover.isBlank()) {
                    val intent = Intent()
                    intent.putExtra("videoCover", cover)
                    setResult(RESULT_OK, intent)
                }
                finish()
            }

            override fun onComplete(video: String, thumbnail: String) {
                LogUtils.d("VideoEditorActivity", "onComplete video = $video -- thumbnail = $thumbnail")
                val intent = Intent()
                intent.putExtra("videoPath", video)
                intent.putExtra("videoThumbnail", thumbnail)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        mEditorView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mEditorView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mEditorView.onDestroy()
    }

    override fun onBackPressed() {
        // The editor view gets the first chance at the back press; a true return means it consumed
        // the event and the activity stays.
        if (mEditorView.onBackPressed()) {
            return
        }
        super.onBackPressed()
    }

    companion object {

        fun startVideoCoverActivity(
            context: Context,
            videoInfo: VideoInfo,
            requestCode: Int
        ) {
            requestPermission(context, {
                // With a non-Activity context the cast yields null, and nothing is launched,
                // because startActivityForResult needs an Activity.
                val activity = context as? Activity
                activity?.run {
                    val intent = Intent(context, VideoEditorActivity::class.java)
                    intent.putExtra("videoInfo", videoInfo)
                    intent.putExtra("onlyCover", true)
                    activity.startActivityForResult(intent, requestCode)
                }
            }, "存储", "STORAGE")
        }

        fun startVideoEditorActivity(
            context: Context,
            videoInfo: VideoInfo,
            needWatermark: Boolean,
            saveToAlbum: Boolean,
            requestCode: Int
        ) {
            requestPermission(context, {
                // This writes shared global state, so the value stays in place for later editor
                // sessions until another launch changes it.
                VideoEditorConfig.needWatermark = needWatermark
                val activity = context as? Activity
                activity?.run {
                    val intent = Intent(context, VideoEditorActivity::class.java)
                    intent.putExtra("videoInfo", videoInfo)
                    intent.putExtra("saveToAlbum", saveToAlbum)
                    activity.startActivityForResult(intent, requestCode)
                }
            }, "存储", "STORAGE")
        }
    }
}
