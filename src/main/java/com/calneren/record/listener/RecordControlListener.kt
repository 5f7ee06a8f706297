/*
 * Commands the record controls send to whatever drives the camera: ratio, speed rate, camera and
 * flash switching, delete, back, photo, start and stop recording, and next.
 */
package com.calneren.record.listener

import com.aliyun.svideo.sdk.external.struct.recorder.FlashType
import com.calneren.record.VideoRatioMode

interface RecordControlListener {

    fun onSwitchRatio(ratioMode: VideoRatioMode)

    fun onRateSelect(rate: Float)

    fun onSwitchCamera()

    fun onSwitchLight(flashType: FlashType)

    fun onDeleteClick()

    fun onBackClick()

    fun onTakePhoto()

    fun onStartRecord()

    fun onStopRecord()

    fun onNextClick()

}
