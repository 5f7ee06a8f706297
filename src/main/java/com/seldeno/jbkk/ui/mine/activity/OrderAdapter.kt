/*
 * Binds a list of SeriesModel items into item_order rows for a BaseQuickAdapter, filling only each
 * row's course name text.
 */
package com.seldeno.jbkk.ui.mine.activity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SeriesModel

class OrderAdapter(data: MutableList<SeriesModel>?) : BaseQuickAdapter<SeriesModel, BaseViewHolder>(R.layout.item_order, data) {


    override fun convert(helper: BaseViewHolder, item: SeriesModel) {

        helper.setText(R.id.courseName, item.name)

    }

}
