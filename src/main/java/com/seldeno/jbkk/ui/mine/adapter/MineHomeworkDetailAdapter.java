package com.seldeno.jbkk.ui.mine.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.GlideHelper;

/**
 * Binds one photo URL of a work. The photo is a child-click view, so the screen opens the large
 * image at the tapped position through its OnItemChildClickListener.
 */
public class MineHomeworkDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;

    public MineHomeworkDetailAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.img_homework_detail);
        GlideHelper.loadImage(context, imageView, item, new RequestOptions());
        helper.addOnClickListener(R.id.img_homework_detail);
    }
}
