/*
 * Binds course-series entries into a sectioned list: ordinary entries use one layout through
 * convert, and section-head entries use a premium layout through convertHead. Both read the series
 * model from item.t, load its cover through GlideHelper with a default placeholder, and fill the
 * title and tip texts. The premium head also gets a top margin, worked out once per adapter from
 * the screen width. Its background, bottom padding and aspect ratio depend on whether the device
 * is a tablet.
 */
package com.seldeno.jbkk.ui.course.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.CourseColumnSection
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper
import foundation.util.AppUtils

internal class CourseSeriesAdapter(data: MutableList<CourseColumnSection>?) :
    BaseSectionQuickAdapter<CourseColumnSection, BaseViewHolder>(
        R.layout.course_column_item,
        R.layout.course_column_premium_item,
        data
    ) {

    /**
     * Scale factor for the premium head's top margin, larger on tablets than on phones.
     */
    private val percent: Float = if (AppUtils.isTablet()) 0.92f else 0.8f
    /**
     * This is worked out once at construction, so a later change in screen width is not picked up
     * by existing adapters. Example: a 1080 px wide screen, where 60 dp is 180 px at density 3,
     * gives (1080 - 180) * 9 / 16 * 0.8 = 405 px after truncation.
     */
    private val topMargin: Int =
        ((ScreenUtils.getAppScreenWidth() - SizeUtils.dp2px(60f)) * 9f / 16f * percent).toInt()

    override fun convert(helper: BaseViewHolder, item: CourseColumnSection) {
        val model = item.t
        GlideHelper.loadImage(
            mContext,
            helper.getView<View>(R.id.ivColumnCover) as ImageView,
            model.image,
            R.mipmap.default_course_169
        )
        helper.getView<TextView>(R.id.tvColumnTitle).text = model.name
        helper.getView<TextView>(R.id.tvColumnTip).text = model.tipText
        UiHelper.instance.addSeriesTagView(
            model.tags,
            helper.getView<View>(R.id.flLabelContainer) as ViewGroup
        )
    }

    override fun convertHead(helper: BaseViewHolder, item: CourseColumnSection) {
        val model = item.t
        GlideHelper.loadImage(
            mContext,
            helper.getView<View>(R.id.ivPremiumCover) as ImageView,
            model.image,
            R.mipmap.default_course_169
        )
        helper.setText(R.id.tvColumnTitle, model.name)
        helper.setText(R.id.tvColumnTip, model.premiumTipText)
        // first tag name, hidden when there are no tags
        val priceTv = helper.getView<TextView>(R.id.tvPremiumTip)
        // A null tag list and an empty one both hide the tip. Otherwise only the first tag's name
        // is shown, and it is blank if that name is null.
        if (model.tags.isNullOrEmpty()) {
            priceTv.visibility = View.GONE
        } else {
            priceTv.visibility = View.VISIBLE
            priceTv.text = model.tags?.get(0)?.name ?: ""
        }
        // top margin
        val topLayout = helper.getView<ViewGroup>(R.id.clPremiumTop)
        val layoutParams = topLayout.layoutParams
        // Only margin-capable layout params receive the margin; any other kind leaves the view's
        // position untouched.
        when (layoutParams) {
            is ViewGroup.MarginLayoutParams -> {
                layoutParams.topMargin = topMargin
            }
        }
        // This fetches the same clPremiumTop view again and styles it by device type. The tablet
        // branch returns early, so the phone styling below never overwrites it.
        val bottomLayout = helper.getView<ViewGroup>(R.id.clPremiumTop)
        if (AppUtils.isTablet()) {
            bottomLayout.setBackgroundResource(R.mipmap.course_column_premium_bg_table)
            bottomLayout.setPadding(
                bottomLayout.paddingLeft,
                bottomLayout.paddingTop,
                bottomLayout.paddingRight,
                SizeUtils.dp2px(6f)
            )
            // The ratio is set only when the params are ConstraintLayout params; for any other
            // kind the as? cast yields null and nothing changes.
            val params = bottomLayout.layoutParams as? ConstraintLayout.LayoutParams
            params?.dimensionRatio = "369:41"
            return
        }
        // Phone styling uses 10 dp of bottom padding and a 23:7 ratio, where the tablet uses 6 dp
        // and 369:41.
        bottomLayout.setBackgroundResource(R.mipmap.course_column_premium_bg)
        bottomLayout.setPadding(
            bottomLayout.paddingLeft,
            bottomLayout.paddingTop,
            bottomLayout.paddingRight,
            SizeUtils.dp2px(10f)
        )
        val params = bottomLayout.layoutParams as? ConstraintLayout.LayoutParams
        params?.dimensionRatio = "23:7"
    }
}
