/*
 * Shows posters that arrive as a JSON list in the "posterList" extra, parsed in onCreate before
 * initView runs. With more than one poster they go into a manually paged XBanner; with one, its
 * bitmap is loaded straight into ivSingle. The share buttons and the save button all act on the
 * URL from getCurrentPoster. Sharing loads that bitmap through Glide, writes it to a file through
 * DownloadSaveImg, then passes the file to ShareHelper. Entry and exit slide in from and out to
 * the bottom.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.PosterGalleryModel
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.makeramen.roundedimageview.RoundedImageView
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import com.umeng.socialize.bean.SHARE_MEDIA
import foundation.base.activity.BaseActivity
import java.io.File

class PosterGalleryActivity : BaseActivity() {
    /**
     * Set in onCreate before initView. Whenever its size is 1 or less, initView and
     * getCurrentPoster read posterList[0], so the list must hold at least one poster.
     */
    private lateinit var posterList: ArrayList<PosterGalleryModel>

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_poster_gallery)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is registered before super.onCreate. The new screen slides up from
        // the bottom while the previous one stays still.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_silent)
        super.onCreate(savedInstanceState)
        // A list type token is passed because the element type of a generic ArrayList is not
        // available at runtime.
        posterList =
            GsonUtils.fromJson<ArrayList<PosterGalleryModel>>(
                intent.getStringExtra("posterList"),
                GsonUtils.getListType(PosterGalleryModel::class.java)
            )
        initView()
    }

    private fun initView() {
        // Three posters take the banner branch and hide ivSingle; a single poster takes the else
        // branch and hides the banner.
        if (posterList.size > 1) {
            //banner
            val bannerPoster = findViewById<XBanner>(R.id.bannerPoster)
            bannerPoster.visibility = View.VISIBLE
            findViewById<RoundedImageView>(R.id.ivSingle).visibility = View.GONE
            // XBanner takes SimpleBannerInfo models, so each poster is wrapped in one whose
            // getXBannerUrl returns that poster's url.
            val datas: List<SimpleBannerInfo> = posterList.map {
                object : SimpleBannerInfo() {
                    override fun getXBannerUrl(): String {
                        return it.url
                    }
                }
            }
            // Looping and autoplay are off. getCurrentPoster uses bannerCurrentItem directly as an
            // index into posterList.
            bannerPoster.setHandLoop(false)
            bannerPoster.setAutoPlayAble(false)
            bannerPoster.setBannerData(R.layout.item_home_banner, datas)
            // The position is used as an index into posterList. FIT_CENTER keeps each whole poster
            // visible inside the page.
            bannerPoster.loadImage { banner, model, view, position ->
                val itemData = posterList[position]
                (view as ImageView).scaleType = ImageView.ScaleType.FIT_CENTER
                // Memory and disk caching are both skipped, so every page load fetches the image
                // again.
                val options = RequestOptions().error(R.color.color_e5e5e5)
                    .placeholder(R.color.color_e5e5e5)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                GlideHelper.loadImage(bannerPoster.context, view, itemData.url, options)
            }
        } else {
            //img
            val ivSingle = findViewById<RoundedImageView>(R.id.ivSingle)
            ivSingle.visibility = View.VISIBLE
            findViewById<XBanner>(R.id.bannerPoster).visibility = View.GONE
            // The spinner is hidden once the bitmap arrives or the load fails.
            showLoading()
            val options = RequestOptions()
                .placeholder(R.color.color_e5e5e5)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            // The bitmap goes to a custom target instead of the view, so the spinner shown above
            // can be hidden on both success and failure.
            GlideHelper.loadImageAsBitmap(
                ivSingle.context,
                posterList[0].url,
                object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        hideLoading()
                        ivSingle.setImageBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        hideLoading()
                    }
                },
                options
            )
        }
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.wxAction).setOnClickListener {
            sharePoster(SHARE_MEDIA.WEIXIN)
        }
        findViewById<TextView>(R.id.wxFriendAction).setOnClickListener {
            sharePoster(SHARE_MEDIA.WEIXIN_CIRCLE)
        }
        findViewById<TextView>(R.id.saveAction).setOnClickListener {
            // Saves whichever poster URL is current at the moment of the click.
            DownloadSaveImg.getInstance().downloadImg(this, getCurrentPoster())
        }
    }

    private fun sharePoster(shareMedia: SHARE_MEDIA) {
        // The dialog stays up until the bitmap has been written to a file or the load fails.
        showLoading("分享海报", cancellable = false, cancelTouchOutside = true)
        val options = RequestOptions()
            .placeholder(R.mipmap.default_poster)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        GlideHelper.loadImageAsBitmap(
            this,
            getCurrentPoster(),
            object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // The bitmap is written to a file first, because the share entity is created
                    // from that file.
                    downloadSharePhoto(resource) {
                        hideLoading()
                        ShareHelper.getInstance().share(
                            this@PosterGalleryActivity,
                            ShareEntity.createImageEntity(it).apply {
                                // Tags the share for statistics with the poster URL and the type
                                // "poster".
                                statisticsTarget = getCurrentPoster()
                                statisticsType = "poster"//海报
                            },
                            shareMedia,
                            null
                        )
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // On a load failure only the dialog is closed, and nothing is shared.
                    hideLoading()
                }
            },
            options
        )
    }

    /**
     * Calls downloadImg with false and makeToast = false. The path string it returns is wrapped in
     * a File for the callback.
     */
    private fun downloadSharePhoto(resource: Bitmap, callback: (index: File) -> Unit) {
        DownloadSaveImg.getInstance()
            .downloadImg(this, resource, false, makeToast = false) {
                callback.invoke(File(it))
            }
    }

    /**
     * With three posters and the banner on page 2, this returns posterList[2].url; with one
     * poster, it returns posterList[0].url.
     */
    private fun getCurrentPoster(): String {
        return if (posterList.size > 1)
            posterList[findViewById<XBanner>(R.id.bannerPoster).bannerCurrentItem].url
        else
            posterList[0].url
    }

    /**
     * The exit animation is set after super.finish, mirroring the bottom slide used on entry.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_bottom_silent, R.anim.slide_bottom_out)
    }
}
