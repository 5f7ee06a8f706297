/*
 * Final guide step: fetches the asset categories with requestAssets, draws each one as a
 * toggleable text chip in categoryContainer, and submits the chosen ids with updateChildAssets.
 * Selection lives on the CategoryBean objects in categoryList, so the chips and the submitted
 * string read the same flags. Skipping and a successful submit both close this screen together
 * with GuideChildActivity.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import app.AppManager

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.utils.setOnTapListener

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_guide_category.*

/**
 * 引导页：宝宝拥有的教具（可多选），引导的最后一步
 */
class GuideCategoryActivity : BaseActivity() {

    // Cleared and refilled on each successful reply; the chip listeners flip the selected flags of
    // its items.
    private val categoryList = mutableListOf<CategoryBean>()

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_guide_category)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("")
        btnSkip.setOnTapListener {
            // Skipping ends the guide without submitting anything.
            finishGuide()
        }
        btnAction.setOnTapListener {
            submitCategory()
        }
        requestCategory()
    }

    private fun requestCategory() {
        showLoading()
        MineRequestHelper.getInstance().requestAssets {
            hideLoading()
            if (isDestroy) {
                return@requestAssets
            }
            // On a failed reply the list and the chips stay as they were.
            if (ApiHelper.filterError(it)) {
                categoryList.clear()
                // A null list from the parser leaves categoryList empty, so the container ends up
                // with no chips.
                JSONUtils.getObjectList(it.responseData, "data", CategoryBean::class.java)?.let { list ->
                    categoryList.addAll(list)
                }
                updateCategoryLayout()
            }
        }
    }

    private fun updateCategoryLayout() {
        // Rebuilt from scratch, so a repeated load never leaves duplicate chips.
        categoryContainer.removeAllViews()
        categoryList.forEach { category ->
            val tvCategory = TextView(mContext)
            tvCategory.text = category.name
            tvCategory.setPadding(SizeUtils.dp2px(15f), SizeUtils.dp2px(8f), SizeUtils.dp2px(15f), SizeUtils.dp2px(8f))
            applySelected(tvCategory, category.selected)
            // Each listener captures its own category and chip, so a tap flips that item's flag
            // and repaints only that chip.
            tvCategory.setOnClickListener {
                category.selected = !category.selected
                applySelected(tvCategory, category.selected)
            }
            // The margins give 10dp right and bottom gaps between chips; how the chips wrap
            // depends on categoryContainer's layout.
            val mlp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mlp.rightMargin = SizeUtils.dp2px(10f)
            mlp.bottomMargin = SizeUtils.dp2px(10f)
            categoryContainer.addView(tvCategory, mlp)
        }
    }

    // The same colours as the gender choice of the previous guide step.
    private fun applySelected(tvCategory: TextView, selected: Boolean) {
        if (selected) {
            tvCategory.setBackgroundColor(ColorUtils.getColor(R.color.color_fff3cd))
            tvCategory.setTextColor(ColorUtils.getColor(R.color.color_404040))
        } else {
            tvCategory.setBackgroundColor(ColorUtils.getColor(R.color.color_f8f8f8))
            tvCategory.setTextColor(ColorUtils.getColor(R.color.color_999999))
        }
    }

    /**
     * 提交选中的教具，id 以逗号分隔
     */
    private fun submitCategory() {
        // Example: selected ids "3" and "7" give "3,7"; no selection gives an empty string and the
        // toast below.
        val assetsId = categoryList.filter { it.selected }.joinToString(",") { it.id }
        if (assetsId.isEmpty()) {
            ToastManager.manager.show("请选择宝宝拥有的教具")
            return
        }
        showLoading()
        // On success the server's msg is shown before the guide closes; on failure the screen
        // stays open, so the user can submit again.
        MineRequestHelper.getInstance().updateChildAssets(assetsId) {
            if (isDestroy) {
                return@updateChildAssets
            }
            hideLoading()
            if (ApiHelper.filterError(it)) {
                ToastManager.manager.show(it.msg)
                finishGuide()
            }
        }
    }

    /**
     * 关闭引导（孩子信息页和本页）
     */
    private fun finishGuide() {
        // GuideChildActivity is finished through AppManager first and this screen second, so going
        // back does not land on the earlier step.
        AppManager.getAppManager().finishActivity(GuideChildActivity::class.java)
        finish()
    }
}
