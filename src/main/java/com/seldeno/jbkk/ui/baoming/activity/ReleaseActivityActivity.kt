/*
 * Collects an activity's details (subject, start time, registration deadline, region, address,
 * participant cap and a main image), checks them, and passes them as a ReleaseActivityBean to the
 * next screen. onCreate runs echoData before initViews. echoData fills the fields either from an
 * ActivityDetailBean passed in the intent (type 1) or from a JSON draft kept in SPUtils. The time
 * pickers, the region picker and image selection write into the shared fields that the submit
 * handler later reads. When the next screen returns RESULT_OK under REQUEST_CODE_RELEASE, this
 * screen finishes itself.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.TimeUtils
import com.luck.picture.lib.PictureSelector
import com.seldeno.jbkk.common.RequestCodeConstant
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ActivityAddressBean
import com.seldeno.jbkk.modle.ActivityDetailBean
import com.seldeno.jbkk.modle.ReleaseActivityBean
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.PickerUtils
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.helper.ImagePickerHelper
import foundation.pickerview.builder.TimePickerBuilder
import foundation.pickerview.listener.OnTimeSelectListener
import foundation.util.ArrayUtils
import foundation.util.JSONUtils
import foundation.widget.popview.BottomView
import kotlinx.android.synthetic.main.activity_release_activity.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.concurrent.thread

/**
 * 发布活动activity
 */
class ReleaseActivityActivity : BaseActivity() {
    /**
     * Set from the "type" intent extra. The value 1 loads an existing activity for editing; any
     * other value starts from the saved draft, if there is one.
     */
    private var type = 0
    /**
     * Stays empty unless an existing activity is being edited, and is passed unchanged into
     * ReleaseActivityBean.
     */
    private var activityId = ""
    /**
     * Holds either the compressPath of a newly picked image or the stored a_master_img value. An
     * empty value blocks submission.
     */
    private var imagePath = ""
    /**
     * Neither field is edited on this screen. They are carried from an edited activity into
     * ReleaseActivityBean, and a new activity sends the empty defaults.
     */
    private var description = ""
    private var images = ArrayList<String>()
    /**
     * Epoch milliseconds from the picker or from parsing the "yyyy-MM-dd HH:mm" text. A value of 0
     * means not chosen, and the submit checks reject it.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * Region ids from the options picker or from echoed data. requestActivityArea also uses them
     * to preselect the picker position.
     */
    var provinceId = 0
    var cityId = 0
    var areaId = 0
    private var activityDetailBean: ActivityDetailBean? = null
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_release_activity)
    }

    /**
     * echoData must run before initViews, so that the region ids are already set when initViews
     * starts requestActivityArea.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布活动")
        showBack()
        echoData()
        initViews()
    }

    private fun initViews() {
        // The argument 1 makes the picker edit startTime and tvStartTime; any other value edits
        // endTime and tvEndTime.
        setOnTapListener(tvStartTime) {
            displayDatePicker(1)
        }
        setOnTapListener(tvArea) {
            // The callback receives the display text and the three ids together, so the label and
            // the ids stay in step.
            PickerUtils.showOptionsPicker(mContext) { area, pId, cId, dId ->
                tvArea!!.text = area
                provinceId = pId
                cityId = cId
                areaId = dId
            }
        }
        setOnTapListener(tvEndTime) {
            displayDatePicker(2)
        }
        setOnTapListener(ivPicture) {
            // Opens a bottom sheet with camera, album and cancel options. Each option closes the
            // sheet before handing control to ImagePickerHelper.
            val bottomView = BottomView(mContext, R.style.BottomScheme, R.layout.layout_select_photo)
            bottomView.setAnimation(R.style.AnimationBottomFade)
            bottomView.view.findViewById<View>(R.id.take_photo).setOnClickListener {
                bottomView.dismissBottomView()
                ImagePickerHelper.getInstance().takeImage(mActivity, false)
            }
            bottomView.view.findViewById<View>(R.id.take_photo_album).setOnClickListener {
                bottomView.dismissBottomView()
                ImagePickerHelper.getInstance().uploadVoucher(mActivity, 1)
            }
            bottomView.view.findViewById<View>(R.id.tv_cancle)
                    .setOnClickListener { bottomView.dismissBottomView() }
            bottomView.showBottomView(true)
        }
        // Trimmed field values are checked in screen order, and the first failing check shows a
        // toast and stops the submit.
        setOnTapListener(btnNextStep) {
            val subject = etSubject!!.text.trim().toString()
            val startDate = tvStartTime!!.text.trim().toString()
            val endDate = tvEndTime!!.text.trim().toString()
            val region = tvArea!!.text.trim().toString()
            val address = etAddress!!.text.trim().toString()
            val count = etCount!!.text.trim().toString()
            if (TextUtils.isEmpty(subject)) {
                ToastManager.manager.show("请先输入活动主题!")
                return@setOnTapListener
            }
            // Both the millisecond value and the label must be present. Restored text whose parse
            // gave 0 is rejected here.
            if (startTime == 0L || TextUtils.isEmpty(startDate)) {
                ToastManager.manager.show("请先输入活动开始时间!")
                return@setOnTapListener
            }
            if (TextUtils.isEmpty(region)) {
                ToastManager.manager.show("请先选择地区!")
                return@setOnTapListener
            }
            if (TextUtils.isEmpty(address)) {
                ToastManager.manager.show("请先输入活动具体地址!")
                return@setOnTapListener
            }
            if (TextUtils.isEmpty(count)) {
                ToastManager.manager.show("请先输入活动最多可报名的人数!")
                return@setOnTapListener
            }
            if (endTime == 0L || TextUtils.isEmpty(endDate)) {
                ToastManager.manager.show("请先输入活动报名截止时间!")
                return@setOnTapListener
            }
            // The deadline may equal the start time but not come after it. For example, a deadline
            // one minute (60000 ms) after the start fails, while an identical value passes.
            if (endTime > startTime) {
                ToastManager.manager.show("活动报名截止时间不能晚于活动开始时间!")
                return@setOnTapListener
            }
            if (TextUtils.isEmpty(imagePath)) {
                ToastManager.manager.show("请先选择一张活动主图!")
                return@setOnTapListener
            }
            // The dates are sent as the displayed "yyyy-MM-dd HH:mm" strings, not as millisecond
            // values.
            val releaseActivityBean = ReleaseActivityBean(activityId, subject, startDate,
                    endDate, provinceId, cityId, areaId, region, address, count, imagePath, description, images)
            // Request code REQUEST_CODE_RELEASE is matched in onActivityResult, which closes this screen when the
            // next step returns RESULT_OK.
            JumpActivityManager.getInstance().toPerfectActivityActivity(mActivity, releaseActivityBean, RequestCodeConstant.REQUEST_CODE_RELEASE)
        }
        requestActivityArea()
    }

    /**
     * 数据回显
     */
    private fun echoData() {
        // Activity fields and the draft are never merged: edit mode ignores the draft entirely.
        type = intent.getIntExtra("type", 0)
        if (type == 1) {
            // The cast assumes the extra is present whenever type is 1.
            activityDetailBean = intent.getSerializableExtra("activityDetailBean") as ActivityDetailBean
            if (activityDetailBean != null) {
                activityId = activityDetailBean!!.id
                etSubject!!.setText(activityDetailBean!!.a_title)
                tvStartTime!!.text = activityDetailBean!!.a_start_time
                tvEndTime!!.text = activityDetailBean!!.a_end_time
                startTime = TimeUtils.string2Millis(activityDetailBean!!.a_start_time, "yyyy-MM-dd HH:mm")
                endTime = TimeUtils.string2Millis(activityDetailBean!!.a_end_time, "yyyy-MM-dd HH:mm")
                provinceId = activityDetailBean!!.a_province_id
                cityId = activityDetailBean!!.a_city_id
                areaId = activityDetailBean!!.a_region_id
                // Rebuilds the region label from the three stored names, joined with commas.
                tvArea!!.text = activityDetailBean!!.back_view_province + "," + activityDetailBean!!.back_view_city + "," + activityDetailBean!!.back_view_region
                etAddress!!.setText(activityDetailBean!!.back_view_address)
                etCount!!.setText(activityDetailBean!!.a_person_num.toString())
                imagePath = activityDetailBean!!.a_master_img
                GlideHelper.loadImage(mContext, ivPicture, activityDetailBean!!.a_master_img, R.mipmap.default_course)
                description = activityDetailBean!!.a_description
                images = activityDetailBean!!.a_images
            }
        } else {
            // A new activity restores an unsent draft stored as JSON under "activity_cache_key".
            // The draft does not restore description or images.
            val cacheData = SPUtils.getInstance().getString("activity_cache_key")
            if (!TextUtils.isEmpty(cacheData)) {
                val data = GsonUtils.fromJson<ReleaseActivityBean>(cacheData, GsonUtils.getType(ReleaseActivityBean::class.java))
                etSubject!!.setText(data.subject)
                tvStartTime!!.text = data.startDate
                tvEndTime!!.text = data.endDate
                // The same pattern used when writing the labels turns the saved text back into
                // milliseconds, so the submit checks see non-zero times.
                startTime = TimeUtils.string2Millis(data.startDate, "yyyy-MM-dd HH:mm")
                endTime = TimeUtils.string2Millis(data.endDate, "yyyy-MM-dd HH:mm")
                provinceId = data.provinceId
                cityId = data.cityId
                areaId = data.areaId
                tvArea!!.text = data.region
                etAddress!!.setText(data.address)
                etCount!!.setText(data.count)
                // A draft image is only reused if its local file still exists. Otherwise imagePath
                // stays empty and the user must pick a new one.
                if (FileUtils.isFileExists(data.masterImgPath)) {
                    imagePath = data.masterImgPath
                    GlideHelper.loadImage(mContext, ivPicture, data.masterImgPath, R.mipmap.default_course)
                }
            }
        }
    }

    /**
     * Loads the region list used by PickerUtils, then sets the preselected position from the
     * current ids.
     */
    private fun requestActivityArea() {
        CircleRequestHelper.getInstance().requestActivityArea { baseRestApi ->
            if (isDestroy) return@requestActivityArea
            if (ApiHelper.filterError(baseRestApi)) {
                val areaList = JSONUtils.getObjectList(baseRestApi.responseData, "data", ActivityAddressBean::class.java)
                PickerUtils.initData(areaList)
                // setLoadPositions runs on a separate thread after initData, using the ids that
                // were current when the response arrived.
                thread {
                    PickerUtils.setLoadPositions(provinceId, cityId, areaId)
                }
            }
        }
    }

    /**
     * 展示选择时间
     */
    private fun displayDatePicker(type: Int) {
        // Picker range: selectedDate (now) is the lower bound and startDate is the upper bound,
        // set to 1 January 2100.
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        startDate[2100, 0] = 1

        val time: Long = if (type == 1) {
            startTime
        } else {
            endTime
        }
        val instance = Calendar.getInstance()
        // The picker opens on the time already chosen for that field, or on the current time if
        // the field is unset.
        instance.time = if (time > 0) {
            java.util.Date(time)
        } else {
            java.util.Date()
        }
        // Only the two-argument callback stores a result. It updates the millisecond field and the
        // label in the same "yyyy-MM-dd HH:mm" format that echoData parses.
        val pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (type == 1) {
                    startTime = date?.time ?: startTime
                    tvStartTime!!.text = TimeUtils.millis2String(date?.time!!, "yyyy-MM-dd HH:mm")
                } else {
                    endTime = date?.time ?: endTime
                    tvEndTime!!.text = TimeUtils.millis2String(date?.time!!, "yyyy-MM-dd HH:mm")
                }
            }

            // The three-argument overload is left empty, so nothing is stored through it.
            override fun onTimeSelect(date: Date?, clickDate: Date?, v: View?) {}
        }).setDate(instance)
                .setRangDate(selectedDate, startDate)
                .setCancelColor(Color.parseColor("#dddddd"))
                .setSubmitColor(Color.parseColor("#4db8fc"))
                .setLineSpacingMultiplier(2.5f)
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(Color.GRAY)
                .isDialog(false)
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .build()
        pvTime.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with request code 188 are read through PictureSelector. Only the first selected
        // item's compressPath becomes the main image, and an empty selection leaves the previous
        // image unchanged.
        if (requestCode == 188 && resultCode == RESULT_OK && data != null) {
            val selectList = ArrayUtils.getCloneList(PictureSelector.obtainMultipleResult(data))
            if (selectList != null && selectList.size > 0) {
                imagePath = selectList[0].compressPath
                GlideHelper.loadImage(mContext, ivPicture, imagePath, R.mipmap.default_course)
            }
        } else if (resultCode == RESULT_OK && requestCode == RequestCodeConstant.REQUEST_CODE_RELEASE) {
            finish()
        }
    }
}
