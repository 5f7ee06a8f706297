/*
 * Drives the capture screen's controls for both photo and video modes. `init` inflates the layout
 * and wires taps to a `RecordControlListener`. The view keeps its own state for record status,
 * flash, camera side, aspect ratio and speed rate, and that state decides which children are shown
 * or enabled. `init` must run before any other call, because the synthetic view references only
 * exist after inflation. The host then pushes status changes through `setRecordStatus`, and
 * `updateAllView` redraws from that status. A three-second countdown can start capture by itself,
 * and `onDestroy` sets a flag that stops its callbacks from touching views.
 */
package com.calneren.record.widget.record

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.calneren.record.R
import com.calneren.record.RecordStatus
import com.calneren.record.VideoRatioMode
import com.calneren.record.VideoRecordConfig
import com.calneren.record.listener.RecordControlListener
import com.calneren.record.util.getDurationText
import com.calneren.record.util.setOnTapListener
import kotlinx.android.synthetic.main.record_control_layout.view.*

class RecordControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // Assigned only in `setRecordStatus` and in the countdown's `onFinish`; tap handlers read it
    // but never change it.
    private var recordStatus: RecordStatus = RecordStatus.READY

    // The light button toggles only between OFF and ON; any other `FlashType` set through
    // `setFlashType` is left as is by a tap.
    private var flashType: FlashType = FlashType.OFF

    //true:拍照 false:录制
    private var isTakePhoto = false

    // Flipped between BACK and FRONT by the switch-camera tap; readable from outside so the host
    // knows which side is active.
    var cameraType = CameraType.BACK
        private set
    // Each ratio tap advances it 9:16 → 3:4 → 1:1 → 9:16 and reports the new value to the
    // listener.
    private var ratioMode = VideoRatioMode.RATIO_MODE_9_16

    private var controlListener: RecordControlListener? = null

    //录制动作图标的尺寸
    private var recordActionSize = ScreenUtils.getScreenWidth() / 5

    // Built on the first delay tap and then reused, so each later tap calls `start` on the same
    // instance and restarts the countdown from 3 s.
    private var delayTimer: CountDownTimer? = null

    // `CountDownTimer` keeps firing after the screen goes away unless cancelled, so both callbacks
    // check this before touching views.
    private var destroyed = false

    fun init(isTakePhoto: Boolean, controlListener: RecordControlListener?) {
        this.isTakePhoto = isTakePhoto
        this.controlListener = controlListener

        // Inflated with attachToRoot true, so the layout's children become direct children of this
        // view, which `hideAllChild` and `showAllChild` iterate.
        LayoutInflater.from(context).inflate(R.layout.record_control_layout, this, true)
        initView()
        setViewListener()
    }

    // Runs the reset whenever a timer has ever been created, restoring the visibility that
    // `startDelayRecord` hid.
    fun pauseAction() {
        delayTimer?.cancel()
        if (delayTimer != null) {
            tvDelayCount.text = ""
            updateAllView()
        }
    }

    fun onDestroy() {
        destroyed = true
    }

    private fun initView() {
        // Highlights the rate child whose tag parses to 1.0.
        updateRecordRateLayout(1.0f)

        ivSwitchLight.setImageResource(R.mipmap.icon_record_light_off)
        ivDelayRecord.setImageResource(R.mipmap.icon_record_delay)
        ivSwitchCamera.setImageResource(R.mipmap.icon_record_switch_camera)
        ivSwitchRatio.setImageResource(R.mipmap.icon_record_ratio)

        //拍照不需要下一步
        if (isTakePhoto) {
            tvNextStep.visibility = View.INVISIBLE
        } else {
            tvNextStep.visibility = View.VISIBLE
        }

        // The countdown digit is sized to one fifth of the app width in pixels, e.g. 1080 px gives
        // 216 px text.
        tvDelayCount.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ScreenUtils.getAppScreenWidth() / 5f
        )
        resetRecordAction()
    }

    private fun setViewListener() {
        ivRecordBack.setOnTapListener {
            controlListener?.onBackClick()
        }

        tvNextStep.setOnTapListener {
            // `isActivated` is driven by `setNextStepEnable`. When it is off, the toast shows the
            // minimum duration divided by 1000 before formatting, e.g. 5000 becomes 5.
            if (tvNextStep.isActivated) {
                controlListener?.onNextClick()
            } else {
                ToastUtils.showShort("视频最短为${getDurationText(VideoRecordConfig.minDuration / 1000L)}哦~")
            }
        }

        tvRecordDelete.setOnTapListener {
            controlListener?.onDeleteClick()
        }

        switchRatioLayout.setOnTapListener {
            ratioMode = when (ratioMode) {
                VideoRatioMode.RATIO_MODE_9_16 -> {
                    VideoRatioMode.RATIO_MODE_3_4
                }
                VideoRatioMode.RATIO_MODE_3_4 -> {
                    VideoRatioMode.RATIO_MODE_1_1
                }
                VideoRatioMode.RATIO_MODE_1_1 -> {
                    VideoRatioMode.RATIO_MODE_9_16
                }
            }

            controlListener?.onSwitchRatio(ratioMode)
        }

        switchLightLayout.setOnTapListener {
            if (flashType == FlashType.OFF) {
                flashType = FlashType.ON
            } else if (flashType == FlashType.ON) {
                flashType = FlashType.OFF
            }

            updateSwitchLightView()
            controlListener?.onSwitchLight(flashType)
        }

        delayRecordLayout.setOnTapListener {
            startDelayRecord()
        }

        switchCameraLayout.setOnTapListener {
            if (cameraType == CameraType.BACK) {
                cameraType = CameraType.FRONT
            } else if (cameraType == CameraType.FRONT) {
                cameraType = CameraType.BACK
            }

            // Refreshed here because the front camera disables the light button. `flashType` is
            // kept, so switching back restores the matching icon.
            updateSwitchLightView()
            controlListener?.onSwitchCamera()
        }

        // Each rate option carries its rate as a String tag; children whose tag is not a String
        // are ignored on tap.
        val childCount = recordRateLayout.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = recordRateLayout.getChildAt(i)
                child.setOnTapListener {
                    val rate = (child.tag as? String)?.toFloat() ?: return@setOnTapListener
                    updateRecordRateLayout(rate)
                    controlListener?.onRateSelect(rate)
                }
            }
        }

        // Photo mode always takes a photo. Video mode picks from status: at RECORDED_MAX it only
        // toasts, READY or RECORD_PAUSE asks to start, and RECORDING asks to stop. The status
        // itself changes only when the host calls `setRecordStatus`.
        recordActionLayout.setOnTapListener {
            if (isTakePhoto) {
                controlListener?.onTakePhoto()
            } else if (recordStatus == RecordStatus.RECORDED_MAX) {
                ToastUtils.showShort("已达到最大录制时长")
            } else if (recordStatus == RecordStatus.READY || recordStatus == RecordStatus.RECORD_PAUSE) {
                controlListener?.onStartRecord()
            } else if (recordStatus == RecordStatus.RECORDING) {
                controlListener?.onStopRecord()
            }
        }
    }

    // Compares floats exactly, so a tag of "1" or "1.0" both match 1.0f. Children that are not
    // `TextView`s are skipped.
    private fun updateRecordRateLayout(rate: Float) {
        val childCount = recordRateLayout.childCount
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = recordRateLayout.getChildAt(i)
                val itemRate = (child.tag as? String)?.toFloat() ?: continue
                (child as? TextView)?.apply {
                    setTextColor(ColorUtils.getColor(if (rate == itemRate) R.color.color_333333 else R.color.white))
                    setBackgroundResource(if (rate == itemRate) R.drawable.record_rate_select_bg else R.color.transparent)
                }
            }
        }
    }

    // The front camera dims the light button to half alpha and makes it unclickable; the back
    // camera restores it with the icon for the current flash state.
    private fun updateSwitchLightView() {
        if (cameraType == CameraType.FRONT) {
            switchLightLayout.alpha = 0.5f
            switchLightLayout.isClickable = false
            ivSwitchLight.setImageResource(R.mipmap.icon_record_light_invalid)
        } else if (cameraType == CameraType.BACK) {
            switchLightLayout.alpha = 1.0f
            switchLightLayout.isClickable = true
            if (flashType == FlashType.ON) {
                ivSwitchLight.setImageResource(R.mipmap.icon_record_light_on)
            } else if (flashType == FlashType.OFF) {
                ivSwitchLight.setImageResource(R.mipmap.icon_record_light_off)
            }
        }
    }

    private fun startDelayRecord() {
        // Ignored while recording or once the maximum length is reached, so a countdown cannot
        // start mid-recording.
        if (recordStatus == RecordStatus.RECORDING || recordStatus == RecordStatus.RECORDED_MAX) {
            return
        }

        // Leaves only the countdown text visible until `onFinish` or `pauseAction` runs
        // `updateAllView`.
        hideAllChild(listOf(tvDelayCount))
        if (delayTimer == null) {
            delayTimer = object : CountDownTimer(3000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (!destroyed) {
                        // Adding 100 ms keeps the shown value from dropping early when a tick
                        // arrives slightly under a whole second, e.g. 2995 ms gives 3 and 1990 ms
                        // gives 2.
                        tvDelayCount.text = ((millisUntilFinished + 100) / 1000).toString()
                    }
                }

                // Photo mode returns to READY before shooting; video mode moves to RECORDING and
                // refreshes the views before the listener is told to start.
                override fun onFinish() {
                    if (!destroyed) {
                        tvDelayCount.text = ""
                        tvDelayCount.visibility = View.GONE
                        if (isTakePhoto) {
                            recordStatus = RecordStatus.READY
                            updateAllView()
                            controlListener?.onTakePhoto()
                        } else {
                            recordStatus = RecordStatus.RECORDING
                            updateAllView()
                            controlListener?.onStartRecord()
                        }
                    }
                }
            }
        }
        delayTimer?.start()
    }

    // Resets the action button and ratio switch first, then sets child visibility per status.
    // `showAllChild`'s list names the children to hide, so READY hides duration and delete, while
    // RECORDING keeps only duration and the action button visible.
    private fun updateAllView() {
        resetRecordAction()
        resetRationAction()

        when (recordStatus) {
            RecordStatus.READY -> {
                showAllChild(listOf(tvRecordDuration, tvRecordDelete))
            }
            RecordStatus.RECORDING -> {
                hideAllChild(listOf(tvRecordDuration, recordActionLayout))
            }
            RecordStatus.RECORD_PAUSE -> {
                showAllChild(listOf(tvRecordDuration))
            }
            RecordStatus.RECORDED_MAX -> {
                showAllChild(listOf(tvRecordDuration))
            }
            else -> {}
        }
    }

    // Here the list names children kept VISIBLE and every other child becomes INVISIBLE; a null
    // list hides all.
    private fun hideAllChild(ignoreList: List<View>? = null) {
        for (i in 0 until childCount) {
            if (ignoreList?.contains(getChildAt(i)) != true) {
                getChildAt(i).visibility = View.INVISIBLE
            } else {
                getChildAt(i).visibility = View.VISIBLE
            }
        }
    }

    // The inverse of `hideAllChild`: listed children become INVISIBLE and the rest VISIBLE.
    private fun showAllChild(ignoreList: List<View>? = null) {
        for (i in 0 until childCount) {
            LogUtils.d("showAllChild it = ${getChildAt(i)}")
            if (ignoreList?.contains(getChildAt(i)) != true) {
                getChildAt(i).visibility = View.VISIBLE
            } else {
                getChildAt(i).visibility = View.INVISIBLE
            }
        }
    }

    // In photo mode the tip text is never set here, so it keeps whatever the layout gave it.
    private fun resetRecordAction() {
        when (recordStatus) {
            RecordStatus.READY, RecordStatus.RECORD_PAUSE, RecordStatus.RECORDED_MAX -> {
                if (!isTakePhoto) {
                    tvRecordTip.text = "单击拍"
                }

                recordActionLayout.setBackgroundResource(R.mipmap.icon_record_action)
                // The layout params are reassigned rather than only mutated, so the size change
                // triggers a new layout pass.
                recordActionLayout.layoutParams = recordActionLayout.layoutParams.apply {
                    width = recordActionSize
                    height = recordActionSize
                }
            }
            RecordStatus.RECORDING -> {
                tvRecordTip.text = ""
                hideAllChild(listOf(tvRecordDuration, recordActionLayout))

                recordActionLayout.setBackgroundResource(R.mipmap.icon_record_pause)
                recordActionLayout.layoutParams = recordActionLayout.layoutParams.apply {
                    width = (recordActionSize * 1.25f).toInt()
                    height = (recordActionSize * 1.25f).toInt()
                }
            }
            else -> {}
        }
    }

    // The aspect ratio can change only before recording starts; every other status dims and
    // disables the switch.
    private fun resetRationAction() {
        if (recordStatus == RecordStatus.READY) {
            switchRatioLayout.alpha = 1.0f
            switchRatioLayout.isClickable = true
            ivSwitchRatio.setImageResource(R.mipmap.icon_record_ratio)
        } else {
            switchRatioLayout.alpha = 0.5f
            switchRatioLayout.isClickable = false
            ivSwitchRatio.setImageResource(R.mipmap.icon_record_ratio_invalid)
        }
    }

    fun getFlashType(): FlashType = flashType

    // Lets the host sync the flash state; this only redraws the icon and does not notify the
    // listener.
    fun setFlashType(flashType: FlashType) {
        this.flashType = flashType
        updateSwitchLightView()
    }

    fun getRecordStatus(): RecordStatus = recordStatus

    // The way the host moves the control state, e.g. after recording starts or stops, so the
    // buttons and visibility follow.
    fun setRecordStatus(recordStatus: RecordStatus) {
        this.recordStatus = recordStatus
        updateAllView()
    }

    fun setRecordDuration(recordDuration: String) {
        tvRecordDuration.text = recordDuration
    }

    // The activated flag is what the next-step tap checks to decide between `onNextClick` and the
    // minimum-length toast.
    fun setNextStepEnable(enabled: Boolean) {
        tvNextStep.isActivated = enabled
        tvNextStep.setBackgroundResource(
            if (enabled) R.drawable.record_next_step_action_bg else R.drawable.record_next_step_invalid_bg
        )
    }
}
