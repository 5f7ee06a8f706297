/*
 * Binds each user search result to a row: the avatar with a default head image, the nickname
 * passed through generateSearchKeyTitle together with searchKey, and the user id after a fixed
 * label.
 */
package com.seldeno.jbkk.ui.baoming.fragment

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.SearchResultUserModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.UiHelper

/**
 * searchKey is fixed at construction and used for every row this adapter draws.
 */
class UserTabAdapter(val searchKey:String, data: MutableList<SearchResultUserModel>?)
    : BaseQuickAdapter<SearchResultUserModel, BaseViewHolder>(R.layout.user_result_item, data) {
    override fun convert(helper: BaseViewHolder, item: SearchResultUserModel) {
        GlideHelper.loadImage(mContext,helper.getView<ImageView>(R.id.ivAvatar),item.avatar,R.mipmap.defualt_user_head)
        helper.setText(R.id.userNameTv,
                UiHelper.getInstance().generateSearchKeyTitle(searchKey,item.nickname))
        helper.setText(R.id.userIdTv,"学院ID：${item.userid}")
    }
}
