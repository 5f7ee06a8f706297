/*
 * Product share screen: requestMakeTklInfo for the pid extra fills the share text and a grid of
 * pictures. A tap on a grid cell toggles that picture's selection. The copy button copies the
 * text; the share button copies it and shares the selected pictures. Sharing loads each selected
 * picture as a bitmap through Glide, saves it with DownloadSaveImg and counts answers until every
 * picture has replied, then hands the saved files to nativeShareMultipleImage.
 */
package com.seldeno.jbkk.ui.shop.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.SharePictureBean
import com.seldeno.jbkk.modle.TKLGoodsDetailModel
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_share_earn.*

/**
 * 分享赚钱：选择商品图片，复制分享文案（淘口令），把选中的图片分享到微信
 */
class ShareEarnActivity : BaseActivity() {

    // Product id from the intent's "pid" extra; empty when absent.
    private var pid = ""
    // Copied to the clipboard by both buttons; empty until the request succeeds.
    private var shareText = ""
    // The same list object backs pictureAdapter, so changes made here need an explicit notify to
    // show.
    private val pictureList = mutableListOf<SharePictureBean>()

    // Each bind sets isChecked from isSelected; the flag itself changes in the item click
    // listener.
    private val pictureAdapter = object : BaseQuickAdapter<SharePictureBean, BaseViewHolder>(R.layout.item_share_earn_picture, pictureList) {
        override fun convert(helper: BaseViewHolder, item: SharePictureBean) {
            GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.ivPicture), item.imgUrl, R.color.color_f8f8f8)
            helper.getView<CheckBox>(R.id.cbSelect).isChecked = item.isSelected
        }
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_share_earn)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("分享赚钱")
        showBack()
        pid = intent.getStringExtra("pid") ?: ""
        initView()
        requestData()
    }

    private fun initView() {
        // Flips the picture's flag and redraws only that cell.
        pictureAdapter.setOnItemClickListener { _, _, position ->
            pictureList[position].isSelected = !pictureList[position].isSelected
            pictureAdapter.notifyItemChanged(position)
        }
        // Three pictures per row.
        rvPicture.layoutManager = GridLayoutManager(this, 3)
        rvPicture.adapter = pictureAdapter
        btnCopy.setOnTapListener {
            copyShareText()
            ToastManager.manager.show("文案已复制")
        }
        btnShare.setOnTapListener {
            shareSelectedPictures()
        }
    }

    private fun requestData() {
        showLoading()
        HomeRequestHelper.getInstance().requestMakeTklInfo(pid) { api ->
            hideLoading()
            if (isDestroy) return@requestMakeTklInfo
            if (ApiHelper.filterError(api)) {
                // A reply that parses to nothing or has no tk_info leaves the screen as it was.
                val tkInfo = JSONUtils.getObject(api.responseData, TKLGoodsDetailModel::class.java)?.tk_info
                    ?: return@requestMakeTklInfo
                shareText = tkInfo.CopyTxt ?: ""
                tvContent.text = shareText
                pictureList.clear()
                // The first picture starts selected, so a plain tap on share sends the main image.
                tkInfo.Images?.forEachIndexed { index, url -> pictureList.add(SharePictureBean(index == 0, url)) }
                pictureAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun copyShareText() {
        // Replaces the primary clip with the current share text, even when that text is empty.
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("Label", shareText))
    }

    // The text is copied first (WeChat takes several images without a caption); each selected
    // picture is saved to a file, and once every picture has answered the saved files are shared.
    private fun shareSelectedPictures() {
        // Example: with pictures 0 and 2 selected, two bitmaps load and the share starts after the
        // second answer, whichever arrives first.
        val selected = pictureList.filter { it.isSelected }
        if (selected.isEmpty()) {
            ToastManager.manager.show("请选择要分享的图片")
            return
        }
        copyShareText()
        showLoading()
        // Files are added in the order the saves answer, which can differ from the grid order.
        val files = mutableListOf<File>()
        // Successes and failures both count, so a failed picture still lets the share go out with
        // fewer files.
        var answered = 0
        val onAnswer = {
            answered++
            if (answered == selected.size && !isDestroy) {
                hideLoading()
                ShareHelper.getInstance().nativeShareMultipleImage(this, files, -1)
            }
        }
        selected.forEach {
            GlideHelper.loadImageAsBitmap(this, it.imgUrl, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    DownloadSaveImg.getInstance().downloadImg(this@ShareEarnActivity, resource, false, false) { path ->
                        if (!path.isNullOrEmpty()) {
                            files.add(File(path))
                        }
                        onAnswer()
                    }
                }

                // A failed load must count too, or answered would never reach the selected count
                // and the share would not start.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    onAnswer()
                }
            })
        }
    }
}
