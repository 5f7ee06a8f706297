/*
 * Binds CourseProductModel rows to course_detail_product_item views. The cover and the avatar load
 * through GlideHelper with their own placeholder resources, and the title, nickname, date and
 * favour count come straight from the model.
 */
package com.seldeno.jbkk.ui.course.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.CourseProductModel;
import com.seldeno.jbkk.utils.GlideHelper;

import java.util.List;

public class CourseDetailProductAdapter extends BaseQuickAdapter<CourseProductModel, BaseViewHolder> {

    public CourseDetailProductAdapter(List<CourseProductModel> list) {
        super(R.layout.course_detail_product_item, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseProductModel item) {
        GlideHelper.loadImage(mContext, (ImageView) helper.getView(R.id.iv_cover), item.image, R.mipmap.default_course);

        helper.setText(R.id.tv_title, item.title);

        GlideHelper.loadImage(mContext, (ImageView) helper.getView(R.id.iv_avatar), item.avatar, R.mipmap.defualt_user_head);
        helper.setText(R.id.tv_name, item.nickname);
        helper.setText(R.id.tv_date, item.createtime);

        // A favourType of 0 shows the unselected favour icon; any other value, for example 1,
        // shows the selected icon.
        helper.setImageResource(R.id.iv_favour, item.favourType == 0 ? R.mipmap.icon_course_favour : R.mipmap.icon_course_favour_sel);
        helper.setText(R.id.tv_favour, item.favour);

        // Registering favour_layout routes taps on it to the owning screen's item-child-click
        // listener instead of the row click.
        helper.addOnClickListener(R.id.favour_layout);
    }
}
