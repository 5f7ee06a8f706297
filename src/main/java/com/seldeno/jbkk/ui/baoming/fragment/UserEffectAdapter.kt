/*
 * Binds user work items into a single row layout whose parts change with the type given at
 * construction. Type 1 shows the title, the description and a clickable favour count. Type 2 shows
 * the title and description with the favour area hidden. Type 3 hides the title and shows a
 * description of up to three lines with the favour area. The cover and date are set for every
 * type, and any other type sets only those.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.UserEffectBean
import com.seldeno.jbkk.utils.GlideHelper

/**
 * 频道作品
 */
class UserEffectAdapter (val type:Int,data: MutableList<UserEffectBean>?) :
    BaseQuickAdapter<UserEffectBean, BaseViewHolder>(R.layout.user_effect_item, data) {

    override fun convert(helper: BaseViewHolder, item: UserEffectBean) {
        GlideHelper.loadImage(mContext,helper.getView(R.id.iv_cover),item.image,R.mipmap.default_course)
        helper.setText(R.id.tv_date,item.createtime)
        // Favour taps reach the adapter's child click listener through favour_layout, only for
        // types 1 and 3.
        when(type){
            1->{
                helper.setText(R.id.tv_title,item.title)
                helper.setText(R.id.tv_desc,item.intro)
                helper.addOnClickListener(R.id.favour_layout)
                helper.setText(R.id.tv_favour,item.favour_num)
                // A favourType of 1 shows the selected favour icon; any other value shows the
                // plain one.
                helper.setImageResource(R.id.iv_favour,if(item.favourType==1) R.mipmap.icon_course_favour_sel else R.mipmap.icon_course_favour)
            }
            2->{
                helper.setText(R.id.tv_title,item.title)
                helper.setText(R.id.tv_desc,item.intro)
                // Because type is fixed for the adapter, views hidden here stay hidden on every
                // recycled row.
                helper.setGone(R.id.favour_layout,false)
            }
            3->{
                helper.setGone(R.id.tv_title,false)
                val tv_desc=helper.getView<TextView>(R.id.tv_desc)
                // With the title gone, the description is capped at three lines and given a 2dp
                // top margin, which SizeUtils converts to pixels.
                tv_desc.maxLines=3
                tv_desc.text=item.intro
                (tv_desc.layoutParams as ViewGroup.MarginLayoutParams).topMargin = SizeUtils.dp2px(2F)
                helper.addOnClickListener(R.id.favour_layout)
                helper.setText(R.id.tv_favour,item.favour_num)
                helper.setImageResource(R.id.iv_favour,if(item.favourType==1) R.mipmap.icon_course_favour_sel else R.mipmap.icon_course_favour)
            }
        }
    }

}
