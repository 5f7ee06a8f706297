/*
 * Runs the sign-in center screen. requestSignIndexList fetches the index data, and applyLayout
 * draws it as the score bar, streak, seven-day row, reminder switch and daily tasks;
 * initPosterLayout then rebuilds the banner. The sign-in and reminder-switch requests call
 * requestSignIndexList again on success, so the screen redraws from fresh server data rather than
 * patching views locally. Every network callback returns early once the activity is destroyed, and
 * acts only when ApiHelper.filterError accepts the response. A poster popup is shown at most once
 * per day, gated by a date saved in appPref.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.AppManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HomePosterBean
import com.seldeno.jbkk.modle.PosterBean
import com.seldeno.jbkk.modle.ReceiveAwardBean
import com.seldeno.jbkk.modle.SignInIndexModel
import com.seldeno.jbkk.modle.SignInSuccessBean
import com.seldeno.jbkk.modle.SignPupBean
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.SignInDialogHelper
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.DailyReminderDialog
import com.seldeno.jbkk.widget.DailyTaskView
import com.seldeno.jbkk.widget.HonePosterDialog
import com.seldeno.jbkk.widget.SuperTextView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.AppUtils
import foundation.util.DimensUtils
import foundation.util.JSONUtils
import foundation.util.event.EventCenter

import java.math.BigDecimal

class SignInActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_sign_in)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.btnBack).setOnTapListener {
            finish()
        }

        findViewById<TextView>(R.id.btnDetail).setOnTapListener {
            // Passes the value currently shown on screen, so it reflects the last applyLayout;
            // before the first load it is whatever the layout holds.
            JumpActivityManager.getInstance().toCoolCardValueDetailActivity(mContext, findViewById<TextView>(R.id.tvCoolCardValue).text.toString().trim())
        }

        findViewById<ImageView>(R.id.imgPrize).setOnTapListener {
            requestClickPrize()
        }

        findViewById<ImageView>(R.id.ivRemind).setOnTapListener {
            // The reminder state is read back from the label that applyLayout writes, so this
            // string must match that text exactly. "开启提醒" means reminders are off, and tapping
            // turns them on at once; any other label opens a confirmation dialog first.
            if (findViewById<TextView>(R.id.tvRemind).text.toString().trim() == "开启提醒") {
                requestRemindSwitch(1)
            } else {
                XPopup.Builder(mContext)
                    .dismissOnBackPressed(false)//是否按返回键取消                       
                    .dismissOnTouchOutside(false)//是否点击外部取消
                    .asCustom(DailyReminderDialog(mContext).apply {
                        // Reminders are switched off only through the dialog's flagClickListener,
                        // which sends 0 to requestRemindSwitch.
                        flagClickListener = { requestRemindSwitch(0) }
                    })
                    .show()
            }
        }

        findViewById<ImageView>(R.id.btnSignIn).setOnTapListener {
            requestSignIn()
        }

        findViewById<DailyTaskView>(R.id.dtUploadWork).setOnTapListener {
            // Taps are ignored once the task view reports it is complete.
            if (!findViewById<DailyTaskView>(R.id.dtUploadWork).getIsComplete()) {
                // Sends event 16 and closes activities through AppManager, keyed on MainActivity,
                // then shows a toast telling the user to pick a course.
                EventCenter.send(16, 0, 0)
                AppManager.getAppManager().finishAllActivity(MainActivity::class.java)
                ToastManager.manager.show("选择课程上传作品")
            }
        }

        findViewById<DailyTaskView>(R.id.dtLearningCourses).setOnTapListener {
            // Same flow as the upload-work task; only the toast text differs.
            if (!findViewById<DailyTaskView>(R.id.dtLearningCourses).getIsComplete()) {
                EventCenter.send(16, 0, 0)
                AppManager.getAppManager().finishAllActivity(MainActivity::class.java)
                ToastManager.manager.show("选择课程去学习")
            }
        }

        findViewById<DailyTaskView>(R.id.dtPerfectInformation).setOnTapListener {
            if (!findViewById<DailyTaskView>(R.id.dtPerfectInformation).getIsComplete()) {
                // Opens the user info screen only while this task is incomplete.
                JumpActivityManager.getInstance().toUserInfoActivity(mContext)
            }
        }

        findViewById<ShadowLayout>(R.id.layoutMoreTask).setOnTapListener {
            JumpActivityManager.getInstance().startActivity(mContext, AllTaskActivity::class.java)
        }

        // The seven sign-in days scroll horizontally. The item decoration only calls super, so it
        // adds no spacing.
        findViewById<RecyclerView>(R.id.rvSignInDay).apply {
            layoutManager = LinearLayoutManager(mContext).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            })
        }

        // All three requests start at once and do not depend on each other, so their replies can
        // arrive in any order.
        requestSignIndexList()
        requestCompleteTarget()
        requestSignPup()
    }


    /**
     * 签到中心
     */
    private fun requestSignIndexList() {
        // Only this request shows the loading indicator. It is hidden before the error check, so a
        // failed response still clears it.
        showLoading()
        HomeRequestHelper.getInstance().requestSignIndexList { api ->
            if (isDestroy) return@requestSignIndexList
            hideLoading()
            if (ApiHelper.filterError(api)) {
                val signInIndexModel = JSONUtils.getObject(api.responseData, SignInIndexModel::class.java)
                // The banner is rebuilt after every successful reload, not only the first one.
                applyLayout(signInIndexModel)
                initPosterLayout()
            }
        }
    }

    /**
     * 达成目标领取奖杯接口
     */
    private fun requestCompleteTarget() {
        HomeRequestHelper.getInstance().requestCompleteTarget { api ->
            if (isDestroy) return@requestCompleteTarget
            if (ApiHelper.filterError(api)) {
                JSONUtils.getObject(api.responseData, ReceiveAwardBean::class.java)?.let {
                    // Type 1 means an award is ready. Any other type is ignored silently here,
                    // unlike the tap path in requestClickPrize, which shows a toast.
                    if (it.type == 1) {
                        SignInDialogHelper.showReceiveAwardDialog(mContext, it.link)
                    }
                }
            }
        }
    }

    /**
     * 点击奖杯领取奖励
     */
    private fun requestClickPrize() {
        HomeRequestHelper.getInstance().requestClickPrize { api ->
            if (isDestroy) return@requestClickPrize
            if (ApiHelper.filterError(api)) {
                JSONUtils.getObject(api.responseData, ReceiveAwardBean::class.java)?.let {
                    if (it.type == 1) {
                        SignInDialogHelper.showReceiveAwardDialog(mContext, it.link)
                    } else {
                        // Shown for any non-1 type, telling the user to keep completing tasks to
                        // earn the trophy.
                        ToastManager.manager.show("坚持完成任务才可领取奖杯哦~")
                    }
                }
            }
        }
    }

    /**
     * 签到
     */
    private fun requestSignIn() {
        HomeRequestHelper.getInstance().requestSignIn { api ->
            if (isDestroy) return@requestSignIn
            if (ApiHelper.filterError(api)) {
                JSONUtils.getObject(api.responseData, SignInSuccessBean::class.java)?.let {
                    // Reloads the index so the checked-in state, score and streak redraw, then
                    // shows the success dialog with the two server messages.
                    requestSignIndexList()
                    SignInDialogHelper.showSignInSuccessDialog(mContext, it.msg1, it.msg2)
                }
            }
        }
    }

    /**
     * 签到提醒开关接口
     */
    fun requestRemindSwitch(isSignRemind: Int) {
        // isSignRemind is 1 to turn reminders on and 0 to turn them off. Both cases reload the
        // index, which flips the label and icon through applyLayout; only turning them on shows a
        // toast.
        HomeRequestHelper.getInstance().requestRemindSwitch(isSignRemind) { api ->
            if (isDestroy) return@requestRemindSwitch
            if (ApiHelper.filterError(api)) {
                requestSignIndexList()
                if (isSignRemind == 1) {
                    ToastManager.manager.show("开启提醒成功!")
                }
            }
        }
    }

    /**
     * 签到弹窗海报接口，每天最多弹出一次
     */
    private fun requestSignPup() {
        // If the saved date is today, the popup request is skipped entirely. The date is saved
        // only after a non-empty poster list is shown, so an empty reply lets the request run
        // again the next time the screen opens.
        if (!TimeUtils.isToday(AppContext.getInstance().appPref.laseSignPupDate)) {
            HomeRequestHelper.getInstance().requestSignPup { api ->
                if (isDestroy) return@requestSignPup
                if (ApiHelper.filterError(api)) {
                    // Each SignPupBean is copied into a PosterTargetBean with only its image and
                    // link.
                    JSONUtils.getObjectList(api.responseData, "data", SignPupBean::class.java).let {

                        val list = mutableListOf<PosterBean.PosterTargetBean>()

                        for (signPupBean in it) {
                            val posterTargetBean = PosterBean.PosterTargetBean()
                            posterTargetBean.image = signPupBean.image
                            posterTargetBean.link = signPupBean.link
                            list.add(posterTargetBean)
                        }

                        val posterBean = HomePosterBean().apply {
                            tag = "sign_pup"
                            this.list = list
                        }

                        // The list was just assigned, so this check in effect tests only whether
                        // it is empty.
                        if (posterBean.list != null && posterBean.list!!.isNotEmpty()) {
                            XPopup.Builder(mContext)
                                .moveUpToKeyboard(false)   //不随软键盘上移
                                .dismissOnBackPressed(false)//是否按返回键取消                       
                                .dismissOnTouchOutside(false)//是否点击外部取消
                                .asCustom(HonePosterDialog(mContext).setData(posterBean))
                                .show()

                            // Saved after show, so later openings on the same day skip the
                            // request.
                            AppContext.getInstance().appPref.saveLaseSignPupDate()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each section runs only when its part of the model is present; a null my_score leaves the
     * score area and the day list as they were.
     */
    private fun applyLayout(signInIndexModel: SignInIndexModel) {

        signInIndexModel.my_score?.let { myScore ->
            findViewById<TextView>(R.id.btnRule).setOnTapListener {
                // The rule route comes from myScore.role. The listener is replaced on every
                // reload.
                JumpActivityManager.getInstance().startRoutePage(mActivity, myScore.role)
            }
            findViewById<TextView>(R.id.tvCoolCardValue).text = myScore.score.toString()
            findViewById<ProgressBar>(R.id.pbSchedule).max = myScore.max_score
            findViewById<ProgressBar>(R.id.pbSchedule).progress = myScore.score
            // Editing the star's existing RelativeLayout params keeps its size, margins and
            // alignment rules, so only the left margin changes when the params are set below.
            val layoutParams = findViewById<ImageView>(R.id.ivStar).layoutParams as RelativeLayout.LayoutParams
            val score = BigDecimal(myScore.score.toDouble())
            val maxScore = BigDecimal(myScore.max_score.toDouble())
            val progressWidth = BigDecimal(findViewById<ProgressBar>(R.id.pbSchedule).width.toDouble())
            // The margin is the bar width times score/max_score, rounded to 2 decimals with
            // rounding mode 5 (ROUND_HALF_DOWN). For example, score 30, max 80 and width 600 give
            // 0.375, which rounds down to 0.37, so the margin is 222 px. The width is the bar's
            // current measured width.
            layoutParams.leftMargin = progressWidth.multiply(score.divide(maxScore, 2, 5)).toInt()
            findViewById<ImageView>(R.id.ivStar).layoutParams = layoutParams
            // Shows the raw score and the maximum, for example 30/80.
            findViewById<TextView>(R.id.tvUpgradeHint).text = "距离下次升级还需" + myScore.score + "/" + myScore.max_score
            findViewById<TextView>(R.id.tvContinuousDays).text = "已连续签到" + myScore.sign_count + "天"

            // Replaces the streak text with a span: the streak, then a grey 12sp suffix showing
            // the count out of 7, which matches the seven entries built in initRecyclerView.
            findViewById<TextView>(R.id.tvContinuousDays).text = SpanUtils().run {
                append("已连续签到" + myScore.sign_count + "天")
                append("   连续" + myScore.sign_count + "/7" + "天").setForegroundColor(ColorUtils.getColor(R.color.color_999999)).setFontSize(SizeUtils.sp2px(12f))
                create()
            }

            initRecyclerView(myScore.sign_count, myScore.sign_score)

            // Only 1 counts as on. These two labels are the texts the ivRemind tap handler
            // compares against.
            if (myScore.is_sign_remind == 1) {
                findViewById<TextView>(R.id.tvRemind).text = "已设提醒"
                findViewById<ImageView>(R.id.ivRemind).setImageResource(R.mipmap.icon_sign_in_open)
            } else {
                findViewById<TextView>(R.id.tvRemind).text = "开启提醒"
                findViewById<ImageView>(R.id.ivRemind).setImageResource(R.mipmap.icon_sign_in_close)
            }

            // On tablets the sign-in card is forced to a height of 240dp.
            if (AppUtils.isTablet()) {
                val layoutParams = findViewById<ShadowLayout>(R.id.layoutSignIn).layoutParams
                layoutParams.height = DimensUtils.dp2px(240f)
                findViewById<ShadowLayout>(R.id.layoutSignIn).layoutParams = layoutParams
            }

            GlideHelper.loadFitImage(mContext, findViewById(R.id.imgGrade), myScore.badge_image, R.mipmap.default_course)
        }

        signInIndexModel.my_task?.let { myTask ->
            for (bean in myTask) {
                // Only task ids 1, 4, 6 and 7 are mapped to views; any other id is ignored. Id 1
                // is the sign-in itself.
                when (bean.id) {
                    1 -> {
                        if (bean.is_complete == 1) {
                            // Once signed in, the sign-in button is replaced by the checked-in
                            // label.
                            findViewById<ImageView>(R.id.btnSignIn).visibility = View.GONE
                            findViewById<SuperTextView>(R.id.binCheckedIn).visibility = View.VISIBLE
                        } else if (intent.getIntExtra("type", 0) == 1) {
                            requestSignIn()
                        }
                    }

                    4 -> {
                        findViewById<DailyTaskView>(R.id.dtPerfectInformation).setTitle(bean.task_name)
                        findViewById<DailyTaskView>(R.id.dtPerfectInformation).setValue(bean.score)
                        // is_complete == 1 is passed as the view's status; the tap handlers in
                        // initViews check getIsComplete before acting.
                        findViewById<DailyTaskView>(R.id.dtPerfectInformation).setStatus(bean.is_complete == 1)
                    }

                    6 -> {
                        findViewById<DailyTaskView>(R.id.dtUploadWork).setTitle(bean.task_name)
                        findViewById<DailyTaskView>(R.id.dtUploadWork).setValue(bean.score)
                        findViewById<DailyTaskView>(R.id.dtUploadWork).setStatus(bean.is_complete == 1)
                    }

                    7 -> {
                        findViewById<DailyTaskView>(R.id.dtLearningCourses).setTitle(bean.task_name)
                        findViewById<DailyTaskView>(R.id.dtLearningCourses).setValue(bean.score)
                        findViewById<DailyTaskView>(R.id.dtLearningCourses).setStatus(bean.is_complete == 1)
                    }
                }
            }
        }
    }

    private fun initPosterLayout() {
        // Banner posters come from PosterHelper under the tag "app_sign"; a null or empty list
        // hides the banner.
        val bean = PosterHelper.getPostersByTag("app_sign")?.list

        if (bean != null && bean.isNotEmpty()) {

            // Each poster is wrapped so that XBanner gets its image as the URL. The load and click
            // callbacks index back into bean by position, so both lists must keep the same order.
            val bannerDataList = bean.map {
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): Any? = it.image
                }
            }.toList()

            /**
             * 设置 banner 数据
             */
            findViewById<XBanner>(R.id.posterBanner).visibility = View.VISIBLE
            findViewById<XBanner>(R.id.posterBanner).apply {
                setIsClipChildrenMode(true)
                setBannerData(R.layout.item_home_banner, bannerDataList)
                loadImage { _, _, view, position ->
                    GlideHelper.loadImage(this@SignInActivity, view as ImageView, bean[position].image, R.color.color_f8f8f8)
                }
                setOnItemClickListener { _, _, _, position ->
                    JumpActivityManager.getInstance().startRoutePage(this@SignInActivity, bean[position].link)
                }
            }

        } else {
            findViewById<XBanner>(R.id.posterBanner).visibility = View.GONE
        }

    }

    private fun initRecyclerView(signCount: Int, signScore: Int) {
        // Builds seven day rewards: six of signScore and a last one of signScore + 10. For
        // example, signScore 5 gives 5,5,5,5,5,5,15. A new adapter is created on every reload.
        signInDayAdapter = SignInDayAdapter(signCount, arrayListOf(signScore, signScore, signScore, signScore, signScore, signScore, signScore + 10))
        findViewById<RecyclerView>(R.id.rvSignInDay).adapter = signInDayAdapter
    }

    /**
     * Assigned only in initRecyclerView, which runs only when my_score is present. Reading it
     * before that would throw UninitializedPropertyAccessException.
     */
    private lateinit var signInDayAdapter: SignInDayAdapter

    override fun getNotificationKey(): String {
        return "refres_task_list"
    }
}
