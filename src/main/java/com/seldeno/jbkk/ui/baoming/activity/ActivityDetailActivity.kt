/*
 * Loads one activity by the id passed in the intent and renders it. Visitors can then sign up or
 * contact the organiser, and the publisher can open the sign-up list or edit the activity.
 * requestDetail fetches the detail and hands it to applyDetail, which stores it in detailBean.
 * Sharing, editing and signing up all read that field and do nothing until it is set. A successful
 * sign-up updates the stored bean in place and then opens the organiser card, and a login
 * broadcast reloads the whole detail.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.ActivityDetailBean
import com.seldeno.jbkk.modle.ActivityOrganizerBean
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.OrganizerDialog
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.notification.NotificationListener
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_activity_detail.*

/**
 * 活动详情. type 0 is the visitor's page (sign up, ask the organiser); type 1 is the publisher's
 * page (review state, edit, sign-up list), which a visitor who is not the publisher sees as type 0.
 */
class ActivityDetailActivity : BaseActivity() {

    // A missing extra falls back to the empty string, and every request is then sent with that
    // empty id.
    private val activityId by lazy { intent.getStringExtra("activityId") ?: "" }
    // Only 1 asks for the publisher view, and even then applyDetail grants it only to the user who
    // released the activity.
    private val type by lazy { intent.getIntExtra("type", 0) }
    // Null until the first successful reply. Each reload replaces it, and a successful sign-up
    // changes it in place.
    private var detailBean: ActivityDetailBean? = null

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_activity_detail)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("活动详情")
        setRightImage(R.mipmap.icon_share_nav)
        tvConsult.setOnTapListener { showOrganizer(0) }
        tvJoin.setOnTapListener { joinActivity() }
        tvApplyList.setOnTapListener { JumpActivityManager.getInstance().toApplyListActivity(this, activityId) }
        tvEdit.setOnTapListener {
            // Nothing happens before the detail has loaded, because the release form is given the
            // loaded bean itself.
            detailBean?.let { JumpActivityManager.getInstance().toReleaseActivityActivity(this, it) }
        }
        requestDetail()
    }

    override fun goNext() {
        // Sharing does nothing without a loaded detail or when the detail carries no share data.
        val share = detailBean?.share ?: return
        ShareHelper.getInstance().showSharePopupWindow(this, ShareEntity.createLinkEntity(share).apply {
            statisticsTarget = activityId
            statisticsType = "activity"
        }, null)
    }

    private fun requestDetail() {
        showLoading()
        CircleRequestHelper.getInstance().requestActivityDetail(activityId) {
            hideLoading()
            // The loading indicator is hidden first. If the screen has been destroyed since the
            // request started, none of its views are touched.
            if (isDestroy) {
                return@requestActivityDetail
            }
            // A server error and a body that fails to parse both end as null and lead to the
            // network error state.
            val bean = if (ApiHelper.filterError(it)) JSONUtils.getObject(it.responseData, ActivityDetailBean::class.java) else null
            if (bean == null) {
                // On a failed reload, such as the one after a login, the earlier detail is hidden
                // instead of being left behind the error layout.
                contentLayout.visibility = View.GONE
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
            } else {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.none)
                contentLayout.visibility = View.VISIBLE
                applyDetail(bean)
            }
        }
    }

    private fun applyDetail(bean: ActivityDetailBean) {
        detailBean = bean
        GlideHelper.loadImage(this, ivMaster, bean.a_master_img, R.mipmap.default_course)
        tvActivityTitle.text = bean.a_title
        tvStartTime.text = "活动时间：${bean.a_start_time}"
        tvEndTime.text = "报名截止：${bean.a_end_time}"
        // When distance is null, only the address is shown, followed by two trailing spaces.
        tvAddress.text = "活动地点：${bean.a_address}  ${bean.distance ?: ""}"
        tvCount.text = "已报名 ${bean.a_join_num}/${bean.a_person_num} 人"
        tvFree.text = if (bean.a_free == "1") "付费" else "免费"
        GlideHelper.loadImage(this, ivAvatar, bean.avatar, R.mipmap.defualt_user_head)
        tvNickName.text = bean.nick_name
        tvBio.text = bean.bio
        tvDescription.text = bean.a_description
        // The images are cleared first because every reload calls applyDetail again, and without
        // this they would be appended a second time.
        imageLayout.removeAllViews()
        bean.a_images?.forEachIndexed { index, url ->
            val imageView = ImageView(this)
            imageView.adjustViewBounds = true
            imageView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { topMargin = SizeUtils.dp2px(10f) }
            GlideHelper.loadImage(this, imageView, url, R.color.bg_color)
            imageView.setOnClickListener {
                // Each image opens the viewer on the full list at its own index; for example,
                // tapping the third image starts the viewer at index 2.
                JumpActivityManager.getInstance().toLargeImageActivity(this, bean.a_images, index)
            }
            imageLayout.addView(imageView)
        }
        // A type 1 page opened by anyone other than the publisher falls back to the visitor
        // layout, so the type alone never exposes the publisher controls.
        val isPublisher = type == 1 && CommonUtils.isSelf(bean.a_release_user_id)
        visitorLayout.visibility = if (isPublisher) View.GONE else View.VISIBLE
        publisherLayout.visibility = if (isPublisher) View.VISIBLE else View.GONE
        // The review state and, when refused, its reason are the publisher's alone.
        tvReason.visibility = if (isPublisher && !bean.a_reason.isNullOrEmpty()) View.VISIBLE else View.GONE
        tvReason.text = bean.a_reason
        updateJoinButton(bean)
    }

    private fun updateJoinButton(bean: ActivityDetailBean) {
        // An unknown status shows the sign-up label. The button still stays disabled, because it
        // is enabled only for status 0.
        tvJoin.text = when (bean.a_status) {
            0 -> "立即报名"
            10 -> "待支付"
            1 -> "报名成功"
            2 -> "已取消"
            3 -> "报名已截止"
            4 -> "活动已结束"
            else -> "立即报名"
        }
        // Only a user who has not signed up may sign up.
        tvJoin.isEnabled = bean.a_status == 0
        tvJoin.setBackgroundResource(if (bean.a_status == 0) R.drawable.sharp_corner_solid_ffc613 else R.drawable.sharp_corner_solid_e5e5e5)
    }

    private fun joinActivity() {
        // Signing up needs both a loaded detail and a logged-in user; a user who is not logged in
        // is sent to the login screen and no request is made.
        val bean = detailBean ?: return
        if (!AppContext.getInstance().isLogin) {
            JumpActivityManager.getInstance().toLoginActivity(this)
            return
        }
        showLoading()
        CircleRequestHelper.getInstance().requestJoinActivity(activityId, AppContext.getInstance().appPref.userInfo.userPhoneNum) {
            hideLoading()
            if (isDestroy) {
                return@requestJoinActivity
            }
            if (ApiHelper.filterError(it)) {
                // Local state is updated instead of reloading: status 1 marks the user as signed
                // up and the count grows by one, so 5/20 becomes 6/20.
                bean.a_status = 1
                bean.a_join_num++
                tvCount.text = "已报名 ${bean.a_join_num}/${bean.a_person_num} 人"
                updateJoinButton(bean)
                showOrganizer(1)
            }
        }
    }

    /**
     * Shows the organiser's WeChat card: type 0 to ask about the activity, type 1 right after
     * signing up.
     */
    private fun showOrganizer(dialogType: Int) {
        showLoading()
        CircleRequestHelper.getInstance().requestAdvisoryActivity(activityId) {
            hideLoading()
            if (isDestroy) {
                return@requestAdvisoryActivity
            }
            if (ApiHelper.filterError(it)) {
                // A reply that does not parse shows nothing, not even an error message.
                val organizer = JSONUtils.getObject(it.responseData, ActivityOrganizerBean::class.java) ?: return@requestAdvisoryActivity
                val dialog = OrganizerDialog(this)
                dialog.type = dialogType
                dialog.superiorsInfo = organizer
                // Tapping the card saves the organiser's WeChat image when there is one, and the
                // dialog closes in either case.
                dialog.flagClickListener = {
                    if (!organizer.wxpic.isNullOrEmpty()) {
                        DownloadSaveImg.getInstance().downloadImg(this, organizer.wxpic)
                    }
                    dialog.dismiss()
                }
                // moveUpToKeyboard(false) keeps the popup from moving up when a keyboard appears.
                XPopup.Builder(this).moveUpToKeyboard(false).asCustom(dialog).show()
            }
        }
    }

    // The login broadcast is the only notification this screen handles.
    override fun getNotificationKey(): String = "login_success"

    override fun onNotification(notification: NotificationListener.Notification?): Boolean {
        // The sign-up state depends on the user, so it is read again after a login.
        if (notification != null && notification.key == getNotificationKey()) {
            requestDetail()
            return true
        }
        return false
    }
}
