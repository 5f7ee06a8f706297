/*
 * Adapter that shows each number of a gear list as one fixed-size text item. Items are 101 pixels
 * wide (505 divided by ITEM_NUM) and 120 high, both set on the inflated layout params.
 */
package com.privetec.weeemakeapp.scenes.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;

import java.util.List;

public class GearAdapter extends RecyclerView.Adapter<GearAdapter.AgeItemViewHolder> {


    public static final int ITEM_NUM = 5;
    private List<Integer> gears;
    public Context context;

    public GearAdapter(List<Integer> gears, Context context) {
        this.gears = gears;
        this.context = context;
    }


    public class AgeItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mTextView;

        AgeItemViewHolder(View itemView) {
            super(itemView);
            this.mTextView = itemView.findViewById(R.id.item_age_value);
            // Tagging the text view with its holder lets code that only has the view reach the
            // holder.
            mTextView.setTag(this);
        }
        public TextView getTextView() {
            return mTextView;
        }
    }

    @Override
    public AgeItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_num_item, parent, false);
        // Inflating with the parent but with attachToRoot false gives layout params of the
        // parent's type, which are then overwritten.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = getItemStdWidth();
        lp.height = 120;
        return new AgeItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AgeItemViewHolder holder, int position) {

        Integer gear = gears.get(position);
        holder.getTextView().setText(String.valueOf(gear));
    }

    @Override
    public int getItemCount() {
        return gears.size();
    }

    public static int getItemStdWidth() {
        // A fixed 505 is used instead of a measured width, so item width does not change with the
        // device: 505 / 5 = 101 by integer division.
        int screen_width = 505;
        return  screen_width / ITEM_NUM;
    }
}
