/*
 * Shows a share poster for one task. The intent's serializable "poster" extra supplies the user
 * and task ids for a poster request, and the JSON reply is parsed into a PosterModel for
 * applyPoster. applyPoster sets the tip text and loads the poster image as a bitmap with Glide
 * caching turned off, and it wires the share and save buttons only once that bitmap arrives.
 * Sharing first writes the bitmap to a file and then hands that file to ShareHelper, while saving
 * downloads the poster again from its URL. The loading indicator shown when the request starts is
 * hidden on each exit path, and the screen opens and closes with slide-from-bottom animations.
 */
package com.seldeno.jbkk.ui.home.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.PosterModel
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.share.ShareEntity
import com.seldeno.jbkk.share.ShareHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.utils.DownloadSaveImg
import com.seldeno.jbkk.utils.GlideHelper
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.socialize.bean.SHARE_MEDIA
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import java.io.File

/**
 * 分享页面
 */
class PosterShareActivity : BaseActivity() {

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_poster_share)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The enter animation is requested at the very start of onCreate and is paired with the
        // exit animation that finish sets.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_silent)
        super.onCreate(savedInstanceState)

        val posterObj = this.intent.getSerializableExtra("poster")
        // A missing extra or one of another type closes the screen at once, and this check is what
        // lets the later cast for requestPoster succeed.
        if (posterObj !is PosterEntity) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        requestPoster(this.intent.getSerializableExtra("poster") as PosterEntity)
    }

    /**
     * 请求海报
     */
    private fun requestPoster(posterEntity: PosterEntity) {
        showLoading()
        CourseRequestHelper.getInstance().requestTaskPosterShare(posterEntity.userId, posterEntity.taskId) { api ->
            if (!isDestroy) {
                if (ApiHelper.filterError(api)) {
                    // A null parse result hides loading and leaves the callback early; on success
                    // loading stays visible until the image load succeeds or fails.
                    val posterModel = JSONUtils.fromJson(api.responseData.toString(), PosterModel::class.java)
                            ?: run {
                                hideLoading()
                                return@requestTaskPosterShare
                            }
                    applyPoster(posterEntity, posterModel)
                } else {
                    hideLoading()
                }
            } else {
                hideLoading()
            }
        }
    }

    private fun applyPoster(posterEntity: PosterEntity, posterModel: PosterModel) {
        val url = posterModel.share_poster
        findViewById<TextView>(R.id.tvTip).visibility = if (posterEntity.isShowTip) View.VISIBLE else View.GONE
        // top_text replaces the tip only when it is non-null and not blank, so a reply of "  " or
        // null keeps the text already in the tvTip layout.
        findViewById<TextView>(R.id.tvTip).text = posterModel.top_text
                ?.run {
                    if (isBlank())
                        null
                    else
                        this
                } ?: findViewById<TextView>(R.id.tvTip).text

        // The placeholder shows while the bitmap loads, and with memory and disk caching off Glide
        // neither serves nor stores a cached copy of the poster.
        val options = RequestOptions()
                .placeholder(R.mipmap.default_poster)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)

        GlideHelper.loadImageAsBitmap(this, url, object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                hideLoading()
                // The tip is sized to the poster's displayed width before the bitmap is set on the
                // poster view.
                updateTipWidth(resource.width.toFloat(), resource.height.toFloat())
                findViewById<RoundedImageView>(R.id.ivPoster).setImageBitmap(resource)

                // These click handlers are attached only after the bitmap is ready, so before
                // that, or after a failed load, this class gives the buttons no handler.
                findViewById<TextView>(R.id.wxAction).apply {
                    this.setOnClickListener {
                        // 微信分享
                        downloadSharePhoto(resource) {
                            // The saved file is shared as an image to WEIXIN, tagged with the
                            // poster URL and the type "poster" for statistics.
                            ShareHelper.getInstance().share(this@PosterShareActivity, ShareEntity.createImageEntity(it).apply {
                                this.statisticsTarget = url
                                this.statisticsType = "poster"
                            }, SHARE_MEDIA.WEIXIN,
                                    null)
                        }
                    }
                }

                findViewById<TextView>(R.id.wxFriendAction).apply {
                    this.setOnClickListener {
                        // This follows the same file-then-share steps as the previous button, but
                        // targets WEIXIN_CIRCLE.
                        downloadSharePhoto(resource) {
                            ShareHelper.getInstance().share(this@PosterShareActivity, ShareEntity.createImageEntity(it).apply {
                                this.statisticsTarget = url
                                this.statisticsType = "poster"
                            }, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    null)
                        }
                    }
                }

                // Saving passes the poster URL rather than the displayed bitmap, so the image is
                // fetched again.
                findViewById<TextView>(R.id.saveAction).apply {
                    this.setOnClickListener {
                        // 保存海报
                        DownloadSaveImg.getInstance().downloadImg(this@PosterShareActivity, url)
                    }
                }
            }

            // A failed load only hides loading, so the poster view keeps the placeholder and the
            // buttons stay unwired.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                hideLoading()
            }
        }, options)
    }

    /**
     * Waits for ivPoster's measured size and scales the image's aspect ratio to that height. For
     * example, a 750x1334 image in a view 1000 px tall gives 750/1334*1000, which is 562 px; that
     * width is used only if it is narrower than the screen width minus 30 dp, and otherwise the
     * tip fills its parent.
     */
    private fun updateTipWidth(imgWidth: Float, imgHeight: Float) {
        SizeUtils.forceGetViewSize(findViewById<RoundedImageView>(R.id.ivPoster)) {
            val currentHeight = it.height

            // This guards against dividing by a zero image height and against a view that has not
            // been measured yet.
            if (imgWidth <= 0 || imgHeight <= 0 || currentHeight <= 0)
                return@forceGetViewSize

            val tipWith = (imgWidth / imgHeight * currentHeight).toInt()
            if (tipWith < ScreenUtils.getScreenWidth() - SizeUtils.dp2px(30f)) {
                findViewById<TextView>(R.id.tvTip).layoutParams?.width = tipWith
            } else {
                findViewById<TextView>(R.id.tvTip).layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    /**
     * Writes the bitmap through DownloadSaveImg and wraps the path string it returns in a File
     * before calling f.
     */
    private fun downloadSharePhoto(resource: Bitmap, f: (File) -> Unit) {
        DownloadSaveImg.getInstance().downloadImg(this, resource, false, false) {
            f.invoke(File(it))
        }
    }

    override fun finish() {
        // The exit animation is set after super.finish so it applies to this closing.
        super.finish()
        overridePendingTransition(R.anim.slide_bottom_silent, R.anim.slide_bottom_out)
    }
}
