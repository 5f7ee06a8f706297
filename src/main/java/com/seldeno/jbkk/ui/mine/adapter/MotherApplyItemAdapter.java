/*
 * Binds each HomeworkModel to a row that shows its name and shows the selection image only while
 * isSelect is true. Clicks on the row, label and image are reported as child clicks.
 */
package com.seldeno.jbkk.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.modle.HomeworkModel;

public class MotherApplyItemAdapter extends BaseQuickAdapter<HomeworkModel, BaseViewHolder> {
    private Context context;

    public MotherApplyItemAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeworkModel item) {
        helper.setText(R.id.tv_lable, item.name);
        ImageView img = helper.getConvertView().findViewById(R.id.img_select);
        // All three ids go to BaseQuickAdapter's child-click listener, so the caller decides what
        // each tap changes.
        helper.addOnClickListener(R.id.rl_itemLable);
        helper.addOnClickListener(R.id.tv_lable);
        helper.addOnClickListener(R.id.img_select);
        if (item.isSelect) {
            img.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the image's space, so the label does not shift when selection
            // changes.
            img.setVisibility(View.INVISIBLE);
        }


    }
}
