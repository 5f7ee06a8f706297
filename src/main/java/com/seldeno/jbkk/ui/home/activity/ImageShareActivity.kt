/*
 * Shows an image from the intent in a container sized to the bitmap's shape, and offers WeChat,
 * WeChat Moments and save actions for it. The "shareImage" extra is loaded and shared. The
 * "bigImage" extra, which falls back to shareImage, is saved and opened full size. The
 * "smallMargin" flag changes the layout and tags shares "certificate" instead of "photo". Loading
 * stays visible until Glide reports success or failure.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.umeng.socialize.bean.SHARE_MEDIA
import foundation.base.activity.BaseActivity
import foundation.widget.imageview.RoundCornerImageView
import foundation.widget.layout.FixedRatioRelativeLayout

class ImageShareActivity : BaseActivity() {
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_image_share)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        val title = intent.getStringExtra("title")
        // A missing or empty title extra falls back to the default title.
        setTitle(if (title.isNullOrEmpty()) "图片分享" else title)
        initView()
    }

    private fun initView() {
        val shareImage = intent.getStringExtra("shareImage") ?: ""
        // Without a bigImage extra, saving and the large-image view use the same URL that is
        // displayed and shared.
        val bigImage = intent.getStringExtra("bigImage") ?: shareImage
        val smallMargin = intent.getBooleanExtra("smallMargin", false)

        showLoading()
        // Loading is shown before this call, and both callbacks below hide it, so it clears
        // whether the image loads or fails.
        GlideHelper.loadImageAsBitmap(this, shareImage, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                hideLoading()

                findViewById<RoundCornerImageView>(R.id.ivCover).setImageBitmap(bitmap)
                // The cover container stays hidden until a bitmap arrives, so a failed load leaves
                // no empty frame.
                findViewById<FixedRatioRelativeLayout>(R.id.coverContainer).visibility = View.VISIBLE
                // The ratio is bitmap height over width, so an 800-wide, 1200-high image gives
                // about 1.5 and the container grows taller than it is wide.
                findViewById<FixedRatioRelativeLayout>(R.id.coverContainer).setRatio(
                    CommonUtils.div(
                        bitmap.height,
                        bitmap.width,
                        2
                    ).toFloat()
                )

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                hideLoading()
            }
        })

        // This branch relabels the save button, drops the container's background and padding,
        // gives it 15dp margins on every side, and lets the cover open full size.
        if (smallMargin) {
            findViewById<TextView>(R.id.saveAction).text = "下载高清大图"
            val dp15 = SizeUtils.dp2px(15f)

            findViewById<FixedRatioRelativeLayout>(R.id.coverContainer).setBackgroundResource(R.color.transparent)
            findViewById<FixedRatioRelativeLayout>(R.id.coverContainer).setPadding(0, 0, 0, 0)

            val childParams = findViewById<FixedRatioRelativeLayout>(R.id.coverContainer).layoutParams
            // Margins are set only when the container's layout params support them; otherwise they
            // are left unchanged.
            if (childParams is ViewGroup.MarginLayoutParams) {
                childParams.topMargin = dp15.toInt()
                childParams.leftMargin = dp15.toInt()
                childParams.rightMargin = dp15.toInt()
                childParams.bottomMargin = dp15.toInt()
            }

            findViewById<RoundCornerImageView>(R.id.ivCover).setOnClickListener {
                // The viewer gets a one-item list holding bigImage, starting at index 0.
                JumpActivityManager.getInstance().toLargeImageActivity(this, arrayListOf(bigImage), 0)
            }

        }

        setOnTapListener(findViewById<TextView>(R.id.wxAction)) {
            ShareHelper.getInstance().share(
                this,
                ShareEntity.createImageEntity(shareImage).apply {
                    this.statisticsTarget = shareImage
                    // The statistics type is the only part of the entity that depends on
                    // smallMargin.
                    this.statisticsType =
                        if (smallMargin) {
                            "certificate"
                        } else {
                            "photo"
                        }
                },
                SHARE_MEDIA.WEIXIN,
                null
            )
        }

        setOnTapListener(findViewById<TextView>(R.id.wxFriendAction)) {
            ShareHelper.getInstance().share(
                this,
                ShareEntity.createImageEntity(shareImage).apply {
                    this.statisticsTarget = shareImage
                    // This is the same entity as the WeChat handler; only the target platform
                    // differs.
                    this.statisticsType =
                        if (smallMargin) {
                            "certificate"
                        } else {
                            "photo"
                        }
                },
                SHARE_MEDIA.WEIXIN_CIRCLE,
                null
            )
        }

        setOnTapListener(findViewById<TextView>(R.id.saveAction)) {
            // Save downloads bigImage rather than the displayed shareImage.
            saveImage(bigImage)
        }


    }

    /**
     * Despite the parameter name, the save action passes bigImage here.
     */
    private fun saveImage(shareImage: String) {
        DownloadSaveImg.getInstance().downloadImg(this, shareImage)
    }
}
