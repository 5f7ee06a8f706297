/*
 * Builds styled text and tag chips for the UI. Most methods chain SpanUtils appends, give each
 * limit or count its own color span (mostly the color_ffc613 resource), and return a
 * SpannableStringBuilder ready for a TextView. Other methods put an icon span in front of content,
 * highlight search matches inside a title, or fill a container with tag TextViews. The class keeps
 * no state, and the companion object exposes one shared instance created by a nested holder
 * object.
 */
package com.seldeno.jbkk.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.TagModel
import com.seldeno.jbkk.widget.CenterImageSpan

/**
 * Stateless helper: every method builds its result from its arguments and resources only, so the
 * shared instance can be used from any screen.
 */
class UiHelper {
    //创建优课简介的描述
    fun createIntroCount(size: Int, max: Int = 1000): SpannableStringBuilder =
            SpanUtils()
                    .append("${size}")
                    .setForegroundColor(
                            ColorUtils.getColor(
                                    if (size == 0)
                                        R.color.color_999999
                                    else
                                        R.color.color_404040
                            )
                    )
                    .append("/${max}")
                    .create()


    //创建作品上传的文件描述
    fun createUploadPhotoTip(maxSize: Int, fileSize: Int): SpannableStringBuilder =
            SpanUtils()
                    .append("1、单张图片不得超过")
                    .append("${fileSize}M")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
                    .append(";\n")
                    .append("2、图片最多上传")
                    .append("${maxSize}")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
                    .append("张。")
                    .create()


    /**
     * The video count is fixed at 1 but is still styled like the other limits; fileSize is shown
     * with an "M" suffix.
     */
    fun createUploadVideoTip(fileSize: Int): SpannableStringBuilder =
            SpanUtils()
                    .append("1、普通课程视频为选传，电动课程视频为必传;\n")
                    .append("2、单个视频不得超过")
                    .append("${fileSize}M")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
                    .append(";\n")
                    .append("3、视频最多只能上传")
                    .append("1")
                    .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
                    .append("个。")
                    .create()

    /**
     * 生成带原创logo的spannableString
     */
    fun createOriginalContentText(content: String?): SpannableStringBuilder {
        // Null or empty content returns an empty builder, so no icon appears without text.
        if (content.isNullOrEmpty()) {
            return SpannableStringBuilder()
        }
        // The !! throws if the drawable cannot be loaded. Bounds are set to the drawable's minimum
        // size because an image span draws inside those bounds and would otherwise have no size.
        val d = ContextCompat.getDrawable(Utils.getApp(), R.mipmap.icon_original)
        d!!.setBounds(0, 0, d.minimumWidth, d.minimumHeight)
        val imageSpan = CenterImageSpan(d)
        // "<Img>" is exactly 5 characters, so the span over 0..5 covers the placeholder and the
        // two spaces keep the icon apart from the content.
        val text = "<Img>" + "  " + content
        val spannableString = SpannableStringBuilder(text)
        // The image span is drawn in place of the placeholder characters, so only the icon shows
        // before the content.
        spannableString.setSpan(
            imageSpan, 0, 5, 1
        )
        return spannableString
    }

    /**
     * 创建提交按钮label
     */
    fun createSubmitLabel(label: String): SpannableStringBuilder {
        // Plain label with no styling; it still returns a SpannableStringBuilder so callers can
        // treat it like the other builders.
        return SpanUtils().append(label).create()
    }


    /**
     * 比赛视频时长描述
     */
    fun createContestVideoTip(maxDuration: Long): SpannableStringBuilder = SpanUtils()
        .append("提示:\n")
        .append("1、单个视频不得超过")
        .append(
            if (maxDuration > 60) CommonUtils.formatSecond(maxDuration) else maxDuration.toString()
        )
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append(
            (if (maxDuration > 60) "分钟" else "秒") + ";\n"
        )
        .append("2、视频最多只能上传")
        .append("1")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("个。")
        .create()


    //创建作品上传的文件描述
    fun createContestPhotoTip(minSize: Int, maxSize: Int, fileSize: Int): SpannableStringBuilder =
        SpanUtils()
            .append("提示:\n")
            .append("1、单张图片不得超过")
            .append("${fileSize}M")
            .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
            .append(";\n")
            .append("2、图片至少上传")
            .append("${minSize}")
            .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
            .append("张,最多上传")
            .append("${maxSize}")
            .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
            .append("张。")
            .create()


    /**
     * count is appended as given, with no formatting, in the fixed color #FF6600 between the
     * prefix and suffix text.
     */
    fun generateCounterText(count: String): SpannableStringBuilder = SpanUtils()
        .append("已获得")
        .append(count)
        .setForegroundColor(Color.parseColor("#FF6600"))
        .append("票")
        .create()


    /**
     *
     * 一次最多可上传图片数
     * 图片或视频不能同时上传
     * 单张图片大小
     * 单张视频大小
     * 视频建议时长
     */
    fun generateMatterTipText(
        maxImage: Int,
        maxVideo: Int,
        imageSize: Int,
        videoSize: Int,
        videoProposalLength: Int,
        score: Int
    ): SpannableStringBuilder = SpanUtils()
        .append("提示:\n")
        .append("1、 文字为必填，一次最多可上传")
        .append("${maxImage}张图片")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("或")
        .append("${maxVideo}个视频")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("，图片或视频不能同时上传。\n")
        .append("2、 单张图片不得超过")
        .append("${imageSize}M")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("，单张视频不得超过")
        .append("${videoSize}M")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("，建议视频小于")
        .append("${videoProposalLength}S")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("，方便发圈。\n")
        .append("3、 审核通过的素材，平台将给用户赠送")
        .append("${score}积分")
        .setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
        .append("。\n")
        .append("4、 素材库视频不建议搬运至外部短视频平台，短视频账号容易被降权，特此提醒。\n")
        .append("5、 课代表上传的内容，平台享有编辑权，平台审核通过后，版权归平台所有。")
        .create()

    /**
     * Splits the title on searchKey ignoring case, then uses index to copy each piece and each
     * match from the original title, so a highlighted match keeps its own casing. Example: title
     * "Kotlin kot" with key "KOT" splits into ["", "lin ", ""]. The loop then appends "", "Kot"
     * (highlighted), "lin " and "kot" (highlighted).
     */
    fun generateSearchKeyTitle(searchKey: String, title: String): SpannableStringBuilder {
        val spanUtils = SpanUtils()
        val splits = title.split(searchKey, ignoreCase = true)
        var index = 0
        splits.forEachIndexed { ind, splitStr ->
            spanUtils
                .append(
                    title.substring(index, index + splitStr.length)
                )
            index += splitStr.length
            // A match lies only between two pieces, so no highlight is added after the last piece.
            if (ind != splits.size - 1) {
                spanUtils.append(
                    title.substring(index, index + searchKey.length)
                ).setForegroundColor(ColorUtils.getColor(R.color.color_ffc613))
            }
            // On the last piece this moves index past the end of the title, but index is not read
            // after the loop.
            index += searchKey.length
        }
        return spanUtils.create()
    }

    fun addSeriesTagView(tags: List<TagModel>?, container: ViewGroup, maxSize: Int = 3) {
        // Old children are cleared first so repeated calls on the same container do not stack up
        // tags.
        container.removeAllViews()
        if (tags.isNullOrEmpty()) {
            container.visibility = View.GONE
        } else {
            container.visibility = View.VISIBLE
            // A positive maxSize keeps only the first maxSize tags, for example the first 3 of 5.
            // A maxSize of zero or less shows all tags.
            val shownTags = if (maxSize > 0 && tags.size >= maxSize) tags.subList(0, maxSize) else tags
            shownTags.forEachIndexed { ind, tag ->
                val tagLayout = TextView(container.context).apply {
                    gravity = Gravity.CENTER
                    text = tag.name
                    setTextColor(Color.parseColor("#FFA200"))
                    setBackgroundResource(R.drawable.sharp_series_tag_bg)
                    // getDimension already returns pixels, so the PX unit stops the size from
                    // being scaled a second time.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_size_9))
                    setPadding(SizeUtils.dp2px(6f), 0, SizeUtils.dp2px(6f), 0)
                    // Every tag has a fixed height of 20dp and wraps its width to the text.
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        SizeUtils.dp2px(20f)
                    ).apply {
                        // Only tags after the first get a left margin, so the 5dp gap appears
                        // between tags and not at the container's edge.
                        if (ind != 0) {
                            leftMargin = SizeUtils.dp2px(5f)
                        }
                    }
                }
                container.addView(tagLayout)
            }
        }
    }

    companion object {
        /**
         * On the JVM the property getter would be named getInstance() and clash with the function
         * below, so it is renamed to instance().
         */
        @get:JvmName("instance")
        val instance = SingletonHolder.holder

        fun getInstance() = instance
    }

    /**
     * The holder object creates its UiHelper the first time it is used, and that single object is
     * what instance returns.
     */
    object SingletonHolder {
        val holder = UiHelper()
    }
}
