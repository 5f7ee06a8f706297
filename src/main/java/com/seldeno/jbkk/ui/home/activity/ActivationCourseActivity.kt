/*
 * Shows what an activation code unlocks and lets a logged-in user confirm the activation.
 * initViews reads the "code" extra into the shared code field, then calls requestActivationDetail
 * only when logged in; a guest is sent to login and the screen closes. The detail response is
 * parsed into ActivationCourseBean, and applyLayout builds rows from its series and boutique lists
 * and sets the confirm button's action from use_type. requestActivationCheck sends the same code
 * with the bean's task_id, so code must be set before either request runs.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.android.flexbox.FlexboxLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ActivationCourseBean
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.SuperTextView
import com.seldeno.jbkk.widget.TipDialog
import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.util.event.EventCenter

/**激活课程*/
class ActivationCourseActivity : BaseActivity() {

    /**
     * Activation code from the "code" intent extra; both server requests send it, and it stays
     * empty when the extra is absent.
     */
    private var code = ""

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_activation_course)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("激活课程")
        showBack()
        initViews()
    }

    private fun initViews() {
        val intent = intent
        // The elvis keeps the empty default when the extra is missing, so code is never null.
        code = intent.getStringExtra("code") ?: code

        findViewById<SuperTextView>(R.id.btnCancel).setOnClickListener {
            finish()
        }

        // A guest is sent to login and this screen finishes at once, so no request runs.
        if (AppContext.getInstance().isLogin()) {
            requestActivationDetail()
        } else {
            JumpActivityManager.getInstance().toLoginActivity(mContext)
            ToastManager.manager.show("请登录后激活课程!")
            finish()
        }
    }

    private fun requestActivationDetail() {
        CourseRequestHelper.getInstance().requestActivationDetail(code) {
            // The callback can arrive after the screen is closed; returning early keeps it from
            // touching views of a destroyed activity.
            if (isDestroy) return@requestActivationDetail
            if (ApiHelper.filterError(it)) {
                //字符串转换成对象
                val bean = JSONUtils.getObject(
                    it.responseData,
                    ActivationCourseBean::class.java
                )
                applyLayout(bean)
            } else {
                // Any response that filterError rejects closes the screen without building the
                // layout.
                finish()
            }
        }
    }

    /**
     * Activates the code for the given task_id; when filterError rejects the response, the screen
     * stays open and the button can be tapped again.
     */
    fun requestActivationCheck(task_id: Int) {
        CourseRequestHelper.getInstance().requestActivationCheck(code, task_id) {
            if (isDestroy) return@requestActivationCheck
            if (ApiHelper.filterError(it)) {
                ToastManager.manager.show("激活成功")
                // Posts an EventCenter event with arguments 16, 1, 0 before closing, so listeners
                // elsewhere are notified of the activation.
                EventCenter.send(16, 1, 0)
                finish()
            }
        }
    }

    private fun applyLayout(bean: ActivationCourseBean) {
        // Clearing first keeps rows from piling up if applyLayout runs more than once.
        findViewById<LinearLayout>(R.id.layoutCourse).removeAllViews()

        findViewById<TextView>(R.id.tvHint).text = bean.title

        //系统课程
        for (model in bean.series) {
            val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.course_series_list_item, null, false)
            val ivSeriesCover = itemView.findViewById<ImageView>(R.id.ivSeriesCover)
            val tvSeriesName = itemView.findViewById<TextView>(R.id.tvSeriesName)
            val layoutSeriesTags = itemView.findViewById<FlexboxLayout>(R.id.layoutSeriesTags)
            GlideHelper.loadImage(mContext, ivSeriesCover, model.images, R.mipmap.default_course_169)

            val intro = model.name
            tvSeriesName.text = intro
            UiHelper.getInstance().addSeriesTagView(model.tags, layoutSeriesTags)
            itemView.setOnClickListener {
                JumpActivityManager.getInstance().toCourseSeriesActivity(mContext, model.id)
                // The tracking label joins id and name, e.g. id 12 with name "A" gives "12_A".
                TrackHelper.clickEventTrack("course_systemCourse", "${model.id}_${intro}")
            }
            findViewById<LinearLayout>(R.id.layoutCourse).addView(itemView)
        }
        for (item in bean.boutique) {
            //高端课程
            val premiumWidth =
                ((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60f)) * 0.45f).toInt()
            val itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.home_premium_course_item, null, false)
            val ivCourseCover = itemView.findViewById<ImageView>(R.id.ivPremiumCover)
            val tvCourseName = itemView.findViewById<TextView>(R.id.tvPremiumName)
            val tvPremiumPrice = itemView.findViewById<TextView>(R.id.tvPremiumPrice)
            val tvPremiumTip = itemView.findViewById<TextView>(R.id.tvPremiumTip)
            val itemLayout = itemView.findViewById<ViewGroup>(R.id.itemLayout)
            GlideHelper.loadImage(mContext, ivCourseCover, item.image, R.color.color_feeeda)
            tvCourseName.text = item.name

            // Builds the current price in bold red, a 10dp gap, then the original price in gray
            // with strikethrough.
            val spanBuilder = SpanUtils().append(item.price)
                .setForegroundColor(ColorUtils.getColor(R.color.red)).setBold()
                .appendSpace(SizeUtils.dp2px(10f)).append(item.o_price)
                .setForegroundColor(ColorUtils.getColor(R.color.color_999999)).setStrikethrough()
                .create()
            tvPremiumPrice.text = spanBuilder

            val tags = item.tags
            // Only the first tag is shown, and the tip is hidden when tags is null or empty; a
            // null first tag shows empty text.
            if (tags.isNullOrEmpty()) {
                tvPremiumTip.visibility = View.GONE
            } else {
                tvPremiumTip.visibility = View.VISIBLE
                tvPremiumTip.text = tags[0]?.name ?: ""
            }
            itemView.setOnClickListener {
                JumpActivityManager.getInstance().toPremiumInfoActivity(mContext, item.id)
                TrackHelper.clickEventTrack("course_boutique", "${item.id}_${item.name}")
            }
            (itemLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = premiumWidth
            findViewById<LinearLayout>(R.id.layoutCourse).addView(itemView)
        }

        val btnCertain = findViewById<SuperTextView>(R.id.btnCertain)
        btnCertain.setOnTapListener {
            // use_type 0 activates at once, 1 first asks in a dialog showing intro, and any other
            // value opens the failure screen with intro.
            when (bean.use_type) {
                0 -> {
                    //直接激活
                    requestActivationCheck(bean.task_id)
                }
                1 -> {
                    //需要提示
                    TipDialog.show(mContext, bean.intro, "继续激活", "取消", false,
                        { dialog, _ ->
                            dialog.dismiss()
                            requestActivationCheck(bean.task_id)
                        },
                        { dialog, _ -> dialog.dismiss() })
                }
                else -> {
                    //不能激活
                    JumpActivityManager.getInstance().toActivationFailActivity(mContext, bean.intro)
                    // Finishing here means backing out of the failure screen does not return to
                    // this one.
                    finish()
                }
            }
        }
    }
}
