/*
 * Feeds a list of Advance media items to an AdapterView, showing at most nine cells. The
 * constructor keeps the full count in itemSize and trims data to the first nine. getView reuses
 * cached view holders, loads either a video cover or an image path per item, and marks the ninth
 * cell with the "more" overlay when items were dropped.
 */
package com.seldeno.jbkk.ui.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.utils.GlideHelper;
import com.seldeno.jbkk.widget.SuperTextView;
import com.seldeno.jbkk.widget.banner.Advance;

import java.util.List;

public class WorkDynamicsPhotoAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<Advance> data;
    private int itemSize;

    public WorkDynamicsPhotoAdapter(Context context, List<Advance> data) {

        // itemSize holds the untrimmed size, so getView can still tell whether anything was cut
        // after data is limited to nine.
        itemSize = data == null ? 0 : data.size();

        // at most 9 items are shown; the last one carries the "more" overlay
        this.data = data == null || data.size() <= 9 ? data : data.subList(0, 9);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh view is inflated and its child views are cached in a ViewHolder kept in the tag.
        // A recycled view reuses that holder without another findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.work_dynamics_photo_item, parent, false);
            holder = new ViewHolder();
            holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
            holder.ivPlay = convertView.findViewById(R.id.ivPlay);
            holder.tvMore = convertView.findViewById(R.id.tvMore);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Type "1" marks a video: its frontCoverPath is loaded and the play icon is shown. Any
        // other type loads path and hides the icon. Both branches set visibility because recycled
        // cells keep the last state.
        if (data.get(position).type.equals("1")) {
            GlideHelper.loadImage(convertView.getContext(), holder.ivPhoto,data.get(position).frontCoverPath, R.color.bg_color);
            holder.ivPlay.setVisibility(View.VISIBLE);
        }
        else {
            GlideHelper.loadImage(convertView.getContext(), holder.ivPhoto, data.get(position).path, R.color.bg_color);
            holder.ivPlay.setVisibility(View.GONE);
        }

        // Position 8 is the ninth and last kept cell. With 12 items the overlay shows there; with
        // exactly 9 it does not, since nothing was dropped.
        if (itemSize > 9 && position == 8) {
            holder.tvMore.setVisibility(View.VISIBLE);
        }
        else {
            holder.tvMore.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder  {
        private ImageView ivPhoto, ivPlay;
        private SuperTextView tvMore;
    }
}
