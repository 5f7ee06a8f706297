/*
 * Shows a user's certificates in a grid, under a translucent status bar. On creation it sets up
 * the nav bar, then requests the certificates for the "userId" intent extra. The callback parses
 * the response into a CertificateModel and then either shows the error layout or fills the grid. A
 * failed request or an unparseable response shows the network-error state, and an empty award list
 * shows the empty state. Tapping an item opens a share screen for the user's own certificates, and
 * a large-image viewer for anyone else's.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CertificateModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.ResizableImageView
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper

import foundation.base.activity.BaseActivity
import foundation.status.StatusBarUtil
import foundation.util.AppUtils
import foundation.util.JSONUtils
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration

class CertificateActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_certificate_layout)
    }

    override fun setWhiteStatusBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ivNavBack).setOnClickListener { finish() }
        // The title depends on whether the "userId" extra is the current user, as decided by
        // CommonUtils.isSelf.
        findViewById<TextView>(R.id.tvNavTitle).text = if (isSelf()) "我的证书" else "TA的证书"
        findViewById<ImageView>(R.id.ivNavShare).visibility = View.INVISIBLE

        initStatusBar()
        requestCertificateData()
    }

    /**
     * The intent extra is read again on every call, so the title and the click routing both follow
     * the same check.
     */
    private fun isSelf() = CommonUtils.isSelf(intent.getStringExtra("userId"))

    private fun initStatusBar() {
        // Window fitting is turned off so the layout draws beneath the status bar, and the
        // statusBar view is then sized to the bar's height to keep content below it.
        _rootView.fitsSystemWindows = false
        findViewById<View>(R.id.statusBar).layoutParams.height = BarUtils.getStatusBarHeight()
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        setStatusBarDarkMode()
    }

    private fun requestCertificateData() {
        // The loading state is hidden first in the callback, so it is dismissed on every outcome,
        // even after the activity is destroyed.
        showLoading()
        MineRequestHelper.getInstance().requestCertificate(intent.getStringExtra("userId")) {
            hideLoading()
            // The callback can arrive after the activity is finished, so no views are touched in
            // that case.
            if (isDestroy) return@requestCertificate
            if (ApiHelper.filterError(it)) {
                // A null parse result is handled the same way as a network error.
                val certificate = JSONUtils.fromJson(it.responseData.toString(), CertificateModel::class.java) ?: let {
                    showError(true)
                    return@requestCertificate
                }
                if (certificate.award_list.isEmpty()) {
                    showError(false)
                } else {
                    applyData(certificate)
                }
            } else showError(true)
        }
    }

    private fun showError(isNetError: Boolean) {
        // The backdrop is hidden so that only the error layout is visible.
        findViewById<ResizableImageView>(R.id.ivBackdrop).visibility = View.GONE
        ErrorLayoutHelper.getInstance().updateError(findViewById<LinearLayout>(R.id.error_layout), if (isNetError) ErrorEnum.netError else ErrorEnum.empty)
    }

    private fun applyData(certificate: CertificateModel) {

        // One or two awards get a single column with 15dp spacing and no side padding. Three or
        // more get two columns (rowNum is the span count), 10dp spacing and 5dp side padding. For
        // example, 2 awards give 1 column, and 3 awards give 2 columns.
        val isTwoItems = certificate.award_list.size <= 2
        val rowNum = if (isTwoItems) 1 else 2
        val itemSpace = if (isTwoItems) 15F else 10F
        val paddingLR = if (isTwoItems) 0F else 5F

        findViewById<TextView>(R.id.tvContent).text = String.format("已获得${certificate.award_list.size}张")

        val adapter = object : BaseQuickAdapter<CertificateModel.AwardListBean, BaseViewHolder>(R.layout.certificate_item, certificate.award_list) {
            override fun convert(helper: BaseViewHolder, item: CertificateModel.AwardListBean?) {
                helper.setText(com.calneren.record.R.id.tvTitle, item?.title)
                helper.setText(R.id.tvDate, item?.createtime)
                GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.ivCover), item?.image, R.color.bg_color)
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val bean = certificate.award_list[position]
            if (isSelf()) {
                JumpActivityManager.getInstance().toImageShareActivity(mContext, bean.title, bean.image, bean.bigimage, true)
            } else {
                // The tapped position is passed as the starting index into certificate.photos.
                JumpActivityManager.getInstance().toLargeImageActivity(mContext, certificate.photos, position)
            }
        }
        // The backdrop image depends on whether the device is a tablet.
        findViewById<ResizableImageView>(R.id.ivBackdrop).setImageResource(if (AppUtils.isTablet()) R.mipmap.certificate_bg_table else R.mipmap.certificate_bg)
        findViewById<RecyclerView>(R.id.rvCertificate).layoutManager = GridLayoutManager(this, rowNum)
        findViewById<RecyclerView>(R.id.rvCertificate).setPadding(SizeUtils.dp2px(paddingLR), 0, SizeUtils.dp2px(paddingLR), 0)
        // Any existing decoration at index 0 is removed first, so repeated calls do not stack
        // extra spacing.
        if (findViewById<RecyclerView>(R.id.rvCertificate).itemDecorationCount > 0)
            findViewById<RecyclerView>(R.id.rvCertificate).removeItemDecorationAt(0)
        findViewById<RecyclerView>(R.id.rvCertificate).addItemDecoration(GridSpaceItemDecoration(rowNum, SizeUtils.dp2px(itemSpace), true))
        findViewById<RecyclerView>(R.id.rvCertificate).adapter = adapter
    }

}
