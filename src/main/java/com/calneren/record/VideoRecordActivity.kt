/*
 * Hosts the recording view in either photo mode or video mode, chosen by the "isTakePhoto" extra.
 * A photo path goes straight back to the caller. A recorded video is passed to the editor screen
 * under EDITOR_REQUEST_CODE, and only a successful editor result is forwarded back. Preview runs
 * between onResume and onPause, while the phone-state listener lives between onStart and onStop
 * and mutes recording during a call. The companion launchers request permissions, write shared
 * config, then start this screen for a result.
 */
package com.calneren.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.calneren.record.bean.VideoInfo
import com.calneren.record.event.PhoneStateManger
import com.calneren.record.listener.RecordActionListener
import com.calneren.record.util.requestPermission
import com.calneren.record.widget.VideoRecordView

/**
 * 说明：视频录制页面
 */
class VideoRecordActivity : VideoBaseActivity() {

    /**
     * Last known call state; toggleCallTipLayout compares against it so mute changes only on a
     * transition, and onRestart reapplies it.
     */
    private var mIsCalling = false
    /**
     * Non-null only between onStart and onStop; the null check in initPhoneStateManager keeps a
     * second listener from being registered.
     */
    private var mPhoneStateManger: PhoneStateManger? = null
    private val mRecordView: VideoRecordView by lazy { findViewById<VideoRecordView>(R.id.recordView) }
    /**
     * Lazy because the intent is not available at construction; a missing extra gives false, which
     * selects video recording.
     */
    private val mIsTakePhoto by lazy { intent.getBooleanExtra("isTakePhoto", false) }

    override fun getLayoutId(): Int {
        return R.layout.activity_record
    }

    override fun init() {
        mRecordView.init(mIsTakePhoto, object : RecordActionListener {
            override fun onBack(duration: Long) {
                this@VideoRecordActivity.finish()
            }

            override fun onTakePhotoComplete(outputPath: String) {
                LogUtils.d("VideoRecordActivity", "拍照完毕，文件地址 : $outputPath ")
                this@VideoRecordActivity.setResult(Activity.RESULT_OK, Intent().putExtra("photoPath", outputPath))
                this@VideoRecordActivity.finish()
            }

            override fun onComplete(outputPath: String, duration: Long, ratioMode: VideoRatioMode) {
                LogUtils.d("VideoRecordActivity", "录制、合成完毕，文件地址 : $outputPath -- 时长 : $duration")
                // The editor's answer arrives in onActivityResult; the watermark flag comes from
                // the shared config that startVideoRecord may have set.
                VideoEditorActivity.startVideoEditorActivity(
                    this@VideoRecordActivity,
                    VideoInfo(outputPath, duration),
                    needWatermark = VideoEditorConfig.needWatermark,
                    saveToAlbum = true,
                    requestCode = EDITOR_REQUEST_CODE
                )
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // 启动预览
        mRecordView.startPreview()
    }

    override fun onPause() {
        super.onPause()
        // 关闭预览
        mRecordView.stopPreview()
    }

    override fun onStart() {
        super.onStart()
        initPhoneStateManager()
    }

    override fun onStop() {
        super.onStop()
        freePhoneStateManager()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart runs before onStart registers a new listener, so call changes while stopped go
        // unseen; this restores the layout from the last recorded state.
        toggleCallTipLayout(mIsCalling)
    }

    override fun onDestroy() {
        super.onDestroy()
        mRecordView.onDestroy()
    }

    /**
     * 编辑页面成功返回后，将结果回传并结束当前页面
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, leaves this screen open so the user can record
        // again.
        if (requestCode == EDITOR_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // 返回预览页面数据
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    //======================================================================================================
    // 通话相关处理
    //======================================================================================================

    /**
     * 初始化电话管理器
     */
    private fun initPhoneStateManager() {
        if (mPhoneStateManger == null) {
            mPhoneStateManger = PhoneStateManger(this@VideoRecordActivity)
            mPhoneStateManger!!.registerPhoneStateListener()
            mPhoneStateManger!!.setOnPhoneStateChangeListener(object : PhoneStateManger.OnPhoneStateChangeListener {
                override fun stateIdle() {
                    toggleCallTipLayout(false)
                }

                override fun stateRinging() {
                    toggleCallTipLayout(true)
                }

                override fun stateOffHook() {
                    toggleCallTipLayout(true)
                }
            })
        }
    }

    /**
     * 销毁电话管理器
     */
    private fun freePhoneStateManager() {
        mPhoneStateManger?.let {
            it.setOnPhoneStateChangeListener(null)
            it.unRegisterPhoneStateListener()
            mPhoneStateManger = null
        }
    }

    /**
     * 显示、隐藏“通话提示“布局，并设置录制是否静音
     */
    private fun toggleCallTipLayout(isCalling: Boolean) {
        // Ringing followed by off-hook both pass true, so setRecordMute runs once for the whole
        // call and again only when idle arrives.
        if (mIsCalling != isCalling) {
            mIsCalling = isCalling
            mRecordView.setRecordMute(mIsCalling)
        }

        // Visibility is applied on every call, even with no state change, so the refresh from
        // onRestart still takes effect.
        findViewById<LinearLayout>(R.id.callTipLayout)?.let {
            it.visibility = if (mIsCalling) View.VISIBLE else View.GONE
        }
    }

    /**
     * 说明：启动工具类
     */
    companion object {

        private const val EDITOR_REQUEST_CODE = 0x1001

        /**
         * 启动拍照，通过 onActivityResult-resultCode 接收结果
         */
        fun startPhotoTake(context: Context, requestCode: Int) {
            // The launch is handed to requestPermission as a callback; with a non-Activity context
            // nothing starts, because startActivityForResult needs an Activity.
            context.requestPermission({
                (context as? Activity)?.let {
                    val intent = Intent(context, VideoRecordActivity::class.java).apply {
                        putExtra("isTakePhoto", true)
                    }
                    it.startActivityForResult(intent, requestCode)
                }
            }, "存储、相机等", "STORAGE", "CAMERA")
        }

        /**
         * 启动录制，通过 onActivityResult-resultCode 接收结果
         */
        fun startVideoRecord(
            context: Context,
            minDuration: Int = VideoRecordConfig.minDuration,
            maxDuration: Int = VideoRecordConfig.maxDuration,
            needWatermark: Boolean = VideoEditorConfig.needWatermark,
            requestCode: Int
        ) {
            context.requestPermission({
                // 绑定时长、水印
                VideoRecordConfig.minDuration = minDuration
                VideoRecordConfig.maxDuration = maxDuration
                VideoEditorConfig.needWatermark = needWatermark

                (context as? Activity)?.let {
                    it.startActivityForResult(
                        Intent(context, VideoRecordActivity::class.java),
                        requestCode
                    )
                }
            }, "存储、相机、麦克风等", "STORAGE", "CAMERA", "MICROPHONE")
        }
    }
}
