/*
 * Binds PictureBookBean items into news_list_item rows, showing a cover image loaded through
 * GlideHelper, the title, the creation time and the view count.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.PictureBookBean
import com.seldeno.jbkk.utils.GlideHelper

class PictureBookAdapter(data: MutableList<PictureBookBean>?) : BaseQuickAdapter<PictureBookBean, BaseViewHolder>(R.layout.news_list_item, data) {


    override fun convert(helper: BaseViewHolder, item: PictureBookBean) {

        GlideHelper.loadImage(mContext, helper.getView<View>(R.id.img_home_newsImg) as ImageView, item.avatar, R.mipmap.default_goods)

        helper.setText(R.id.tv_home_title, item.title)//标题

        helper.setText(R.id.tv_home_time, item.createtime)//时间

        // views is turned into a String because passing an Int to setText would be read as a
        // string resource id.
        helper.setText(R.id.tv_home_newsNum, item.views.toString())

    }

}
