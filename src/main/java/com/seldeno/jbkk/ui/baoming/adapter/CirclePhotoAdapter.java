/*
 * Feeds an adapter view with square images from a list of image strings, showing at most nine.
 * getView inflates a cell once and keeps its ImageView in a ViewHolder stored as the view's tag.
 * On each bind it sizes the image to itemSize by itemSize pixels and loads the string through
 * GlideHelper.
 */
package com.seldeno.jbkk.ui.baoming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.GlideHelper;

import java.util.List;

/**
 * @Title: CirclePhotoAdapter
 * @Description: 活动图片适配器
 */
public class CirclePhotoAdapter extends BaseAdapter {

    private int itemSize;
    private List<String> data;
    private LayoutInflater layoutInflater;

    public CirclePhotoAdapter(int itemSize, Context context, List<String> data){
        this.itemSize = itemSize;
        // More than nine entries are cut to a subList view of the first nine, e.g. twelve strings
        // show indexes 0 to 8; a null list stays null and getCount reports 0.
        this.data = data != null && data.size() > 9 ? data.subList(0, 9) : data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null == data ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if(view == null){
            view = layoutInflater.inflate(R.layout.circle_product_photo_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.iv = (ImageView) view.findViewById(R.id.ivPhoto);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv.getLayoutParams().width = itemSize;
        viewHolder.iv.getLayoutParams().height = itemSize;
        GlideHelper.loadImage(view.getContext(), viewHolder.iv, data.get(index), R.color.bg_color);
        return view;
    }

    private class ViewHolder{
        ImageView iv;
    }
}
