/*
 * Shows one user's profile page. onCreate reads the user id and a from-circle flag from the
 * intent, builds two tabs of per-user fragments, and then requests the profile. The response is
 * error-filtered, parsed into PersonHomeModel, and passed to applyUserData, which fills the header
 * views and wires their click listeners. Tapping the follow button sends a focus request and, on
 * success, reloads the whole profile, so the button always shows the server's state. The share
 * action fetches its own share details by user id.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PersonHomeModel
import com.seldeno.jbkk.modle.ShareModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareExpand
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.baoming.fragment.UserContestFragment
import com.seldeno.jbkk.ui.baoming.fragment.UserProductFragment
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.track.TrackHelper

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_user_home_page.*

class UserHomePageActivity : BaseActivity() {
    // Taken from the "userId" extra, or empty when it is missing. Every request and both tab
    // fragments are keyed on it.
    private lateinit var userId: String
    // Its only use is deciding whether the WeChat group row may appear.
    private var fromCircle = false
    private var shareBean: ShareModel? = null

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_user_home_page)
    }

    // userId must be assigned before initView and requestUserData, because both read this lateinit
    // property and would throw if it were still unset.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("个人主页")
        setRightImage(R.mipmap.icon_share_nav)
        userId = intent?.getStringExtra("userId") ?: ""
        fromCircle = intent?.getBooleanExtra("fromCircle", false) ?: false
        initView()
        requestUserData()
    }

    // Requests share details for this user under the "myInfo" type, then opens the share popup
    // with statistics tagged as a "user" target for this id.
    override fun goNext() {
        ShareExpand.getInstance().getShareDetail(this, userId, "myInfo"){ shareModel ->
            ShareHelper.getInstance().showSharePopupWindow(
                this,
                ShareEntity.createMinEntity(shareModel).apply {
                    statisticsTarget = userId
                    statisticsType = "user"
                },
                null
            )
        }
    }



    private fun initView() {
        initIndicator()
    }

    private fun initIndicator() {
        // The second tab's wording depends on whether userId belongs to the signed-in user.
        val titles = arrayOf("学习成果", if (CommonUtils.isSelf(userId)) "我的挑战" else "TA的挑战")
        val fragments = arrayOf<Fragment>(
            UserProductFragment.newInstance(userId), UserContestFragment.newInstance(userId)
        )

        IndicatorHelper.bind(
            this, titles, fragments, 2, indicatorHomePage, vpHomePage
        )
    }

    private fun requestUserData() {
        showLoading()
        // hideLoading runs before the destroy check, so the spinner is cleared either way. Views
        // are only touched while the activity is still alive.
        CircleRequestHelper.getInstance().requestUserInfo(userId) {
            hideLoading()
            if (isDestroy) {
                return@requestUserInfo
            }
            // 请求到的数据
            if (ApiHelper.filterError(it) && it.responseData != null) {
                // The raw response data is turned back into a JSON string and parsed into the
                // profile model.
                it.responseData?.toString()?.apply {
                    applyUserData(JSONUtils.fromJson(this, PersonHomeModel::class.java))
                }
            }
        }
    }

    private fun applyUserData(personHomeModel: PersonHomeModel) {
        shareBean = personHomeModel.share
        GlideHelper.loadImage(this, ivAvatar, personHomeModel.avatar, R.mipmap.defualt_user_head)
        tvName.text = personHomeModel.nickname
        // Long names get a smaller font. For example, an 8-character nickname gets 13sp and a
        // 7-character one gets 15sp. A null nickname counts as length 0, so it gets 15sp.
        tvName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            SizeUtils.sp2px(if ((personHomeModel.nickname?.length ?: 0) >= 8) 13f else 15f)
                .toFloat()
        )
        tvIdentity.text = String.format("学院ID：${personHomeModel.user_id}")
        tvSignature.text = personHomeModel.bio
        // Only sex == 1 selects the boy icon. Any other value, including 0, shows the girl icon.
        ivGender.setImageResource(
            if (personHomeModel.sex == 1) R.mipmap.icon_mine_boy else R.mipmap.icon_mine_girl
        )

        tvCertificate.text = if (CommonUtils.isSelf(userId)) "我的证书" else "TA的证书"
        tvCertificate.visibility = if (personHomeModel.hasCert()) View.VISIBLE else View.GONE
        // The group row appears only when the page was opened from a circle and wx_url is
        // non-empty.
        weChatGroup.visibility =
            if (fromCircle && !TextUtils.isEmpty(personHomeModel.wx_url)) View.VISIBLE else View.GONE
        tvFocus.text = personHomeModel.focus
        tvFans.text = personHomeModel.fens
        tvAction.visibility = if (personHomeModel.isSelf) View.GONE else View.VISIBLE
        // focusStatus 0 gives the unfollowed text, colour and background, and any other value
        // gives the followed style. All three properties use the same test.
        tvAction.text = if (personHomeModel.focusStatus == 0) "+ 关注" else "已关注"
        tvAction.setTextColor(ColorUtils.getColor(if (personHomeModel.focusStatus == 0) R.color.color_404040 else R.color.color_999999))
        tvAction.setBackgroundResource(if (personHomeModel.focusStatus == 0) R.drawable.sharp_corner_solid_ffc613 else R.drawable.sharp_corner_solid_f8f8f8_circle)

        // 回调事件
        ivWeChat.setOnClickListener {
            // 点击事件
            TrackHelper.clickEventTrack("user_wechat", userId)
            JumpActivityManager.getInstance().startRoutePage(this, personHomeModel.wx_url)
        }
        // setOnClickListener replaces any earlier listener, so reloading the profile does not
        // stack handlers.
        tvCertificate.setOnClickListener {
            JumpActivityManager.getInstance().toCertificateActivity(mContext, userId)
        }
        focusLayout.setOnClickListener {
            JumpActivityManager.getInstance().toFocusFansActivity(mContext, 0, userId)
        }
        fansLayout.setOnClickListener {
            JumpActivityManager.getInstance().toFocusFansActivity(mContext, 1, userId)
        }
        tvAction.setOnClickListener {
            toggleFocus()
        }
    }

    // The button is not changed locally. On success, requestUserData shows loading again and
    // re-applies the fresh profile.
    private fun toggleFocus() {
        CircleRequestHelper.getInstance().requestUserFocus(userId) {
            if (isDestroy) return@requestUserFocus
            if (ApiHelper.filterError(it)) {
                requestUserData()
            }
        }
    }

}
