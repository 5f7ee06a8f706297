/*
 * Collects a child's gender, nickname and birth date on a guide screen, then submits them and
 * moves on to the category guide. Gender taps set genderFlag and redraw both option groups through
 * updateGenderLayout, while the date picker writes birthDate and the birth label. The action
 * button runs checkData before submitChildInfo, and both skip and a successful submit go through
 * nextStep. genderFlag and birthDate are the only state shared between the taps, the picker, the
 * checks and the request.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.pickerview.builder.TimePickerBuilder
import foundation.pickerview.listener.OnTimeSelectListener
import foundation.pickerview.view.TimePickerView

import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_guide_child.*

/**
 * 引导页：孩子信息
 */
class GuideChildActivity : BaseActivity() {

    /**
     * 性别标识：BOY_FLAG 或 GIRL_FLAG
     */
    private var genderFlag = 0
    // Birth date in epoch milliseconds; 0 means none picked yet, which checkData rejects.
    private var birthDate = 0L

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_guide_child)
    }

    // The shown flag is written on every creation, even if the user then skips or backs out.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        // 标记该引导页显示过
        AppContext.getInstance().appPref.setIntData("key_child_info_flag", 1)
    }

    private fun initView() {
        showBack()
        setTitle("")

        // Skipping opens the next guide page without checking or sending anything.
        btnSkip.setOnTapListener {
            nextStep()
        }

        // Drawn once before any tap so both options start in the unselected style while genderFlag
        // is 0.
        updateGenderLayout()
        boyBackdrop.setOnTapListener {
            // A tap on the option already chosen does nothing; once set, a gender can be switched
            // but never cleared back to 0.
            if (genderFlag != 111) {
                genderFlag = BOY_FLAG
                updateGenderLayout()
            }
        }
        girlBackdrop.setOnTapListener {
            if (genderFlag != 222) {
                genderFlag = GIRL_FLAG
                updateGenderLayout()
            }
        }
        tvBirth.setOnTapListener {
            displayDatePicker()
        }
        ivBirthArrow.setOnTapListener {
            displayDatePicker()
        }
        btnAction.setOnTapListener {
            if (checkData()) {
                submitChildInfo()
            }
        }
    }

    // Restyles the backdrop, icon and text of both options together, so exactly one looks selected
    // or, while genderFlag is 0, neither does.
    private fun updateGenderLayout() {
        // 男
        val setTextColor1 = { flag: Boolean ->
            if (flag) {
                boyBackdrop.setImageResource(R.color.color_fff3cd)
                ivBoy.setImageResource(R.mipmap.icon_boy_selected)
                tvBoy.setTextColor(ColorUtils.getColor(R.color.color_404040))
            } else {
                boyBackdrop.setImageResource(R.color.color_f8f8f8)
                ivBoy.setImageResource(R.mipmap.icon_boy_normal)
                tvBoy.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
            }
        }
        // 女
        val setTextColor2 = { flag: Boolean ->
            if (flag) {
                girlBackdrop.setImageResource(R.color.color_fff3cd)
                ivGirl.setImageResource(R.mipmap.icon_girl_selected)
                tvGirl.setTextColor(ColorUtils.getColor(R.color.color_404040))
            } else {
                girlBackdrop.setImageResource(R.color.color_f8f8f8)
                ivGirl.setImageResource(R.mipmap.icon_girl_normal)
                tvGirl.setTextColor(ColorUtils.getColor(R.color.color_cccccc))
            }
        }
        when (genderFlag) {
            BOY_FLAG -> {
                setTextColor1(true)
                setTextColor2(false)
            }
            GIRL_FLAG -> {
                setTextColor1(false)
                setTextColor2(true)
            }
            else -> {
                setTextColor1(false)
                setTextColor2(false)
            }
        }
    }

    /**
     * 出生日期选择
     */
    private fun displayDatePicker() {
        // 时间选择器
        val startCalendar = Calendar.getInstance()
        // The wheels are limited to 2000-01-01 through the moment the picker opens; Calendar
        // months are zero-based, so 0 is January.
        startCalendar.set(2000, 0, 1)
        val endCalendar = Calendar.getInstance()

        val currentCalendar = Calendar.getInstance()
        // Reopening the picker starts at the date already chosen instead of today.
        currentCalendar.time = if (birthDate > 0) Date(birthDate) else Date()

        // Declared before the builder so the tap handler below can reach the picker; that handler
        // only runs after build() has assigned it.
        var pvTime: TimePickerView? = null
        // 弹出时间选择器
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // A null date keeps the earlier choice instead of clearing it.
                birthDate = date?.time ?: birthDate
                if (birthDate > 0) {
                    tvBirth.setTextColor(ColorUtils.getColor(R.color.color_404040))
                    tvBirth.text = TimeUtils.millis2String(birthDate, "yyyy年MM月dd日")
                } else {
                    tvBirth.text = "请选择出生年月"
                    tvBirth.setTextColor(ColorUtils.getColor(R.color.color_999999))
                }
            }

            override fun onTimeSelect(date: Date?, endDate: Date?, v: View?) {
            }
        })
            .setDate(currentCalendar).setRangDate(startCalendar, endCalendar)
            .setLayoutRes(R.layout.layout_guide_select_time) { v ->
                // 自定义布局中的控件初始化及事件处理
                v?.findViewById<View>(R.id.btnComplete)?.let {
                    it.setOnTapListener {
                        // The custom layout has its own complete button, so it must ask the picker
                        // for its data before dismissing it, or onTimeSelect would not receive the
                        // date.
                        pvTime?.returnData()
                        pvTime?.dismiss()
                    }
                }
            }
            .setLabel("年", "月", "日", "", "", "")
            .isCenterLabel(false)
            .setDividerColor(Color.GRAY)
            .isDialog(false)
            // 设置为日期选择器
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()
        pvTime.show()
    }

    /**
     * 检查孩子信息
     */
    private fun checkData(): Boolean {
        // Checks run in this order (gender, then nickname, then birth date), and only the first
        // failure is shown as a toast.
        if (genderFlag <= 0) {
            ToastManager.manager.show("请选择宝宝性别")
            return false
        }

        val name = etName.text.trim()
        if (name.isEmpty()) {
            ToastManager.manager.show("请填写宝宝昵称")
            return false
        }

        if (birthDate <= 0) {
            ToastManager.manager.show("请选择宝宝出生年月")
            return false
        }

        return true
    }

    /**
     * 提交孩子信息
     */
    private fun submitChildInfo() {
        // The nickname is trimmed again here because checkData only checked it and did not keep
        // the result.
        val name = etName.text.trim().toString()
        // 1：女孩；2：男孩
        val gender = if (genderFlag == BOY_FLAG) 2 else 1
        // 秒
        val birthday = birthDate / 1000
        // For example, a birthDate of 1234567890123 ms is sent as 1234567890 s, and BOY_FLAG
        // becomes gender 2.
        showLoading()
        MineRequestHelper.getInstance().updateChildInfo(name, gender, birthday) {
            // If the screen was destroyed while the request ran, the result is dropped without
            // touching views.
            if (isDestroy) {
                return@updateChildInfo
            }
            hideLoading()
            // On failure the loading indicator is hidden and the user stays here to try again.
            if (ApiHelper.filterError(it)) {
                ToastManager.manager.show(it.msg)
                // 跳转下页
                nextStep()
            }
        }
    }

    /**
     * 步骤跳转
     */
    private fun nextStep() {
        // This screen is not finished, so going back from the category page returns here.
        JumpActivityManager.getInstance().startActivity(this, GuideCategoryActivity::class.java)
    }

    // The values differ from the 1 and 2 the server uses, which is why submitChildInfo maps them.
    companion object {
        const val BOY_FLAG = 111
        const val GIRL_FLAG = 222
    }
}
