/*
 * Binds search-result tasks into list rows, each showing a cover image, a title with the search
 * key marked through UiHelper, and a creation time.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SearchResultTaskModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

class TaskTabAdapter constructor(val searchKey: String,data:MutableList<SearchResultTaskModel>?) :
    BaseQuickAdapter<SearchResultTaskModel, BaseViewHolder>(R.layout.task_result_item, data) {

    override fun convert(helper: BaseViewHolder, item: SearchResultTaskModel) {
        GlideHelper.loadImage(mContext,helper.getView(R.id.ivCover),item.image,R.mipmap.default_course)
        // Every row is marked against the same searchKey, which is fixed at construction, so a new
        // search needs a new adapter.
        helper.setText(R.id.tvTitle, UiHelper.getInstance().generateSearchKeyTitle(searchKey, item.title))
        helper.setText(R.id.tvDate, item.createtime)
    }

}
