/*
 * Holds the list that the item count and bind calls read from. onBindViewHolder fetches the item
 * at a position and passes it, with its view type, to the subclass's setUpData. The list passed in
 * is kept by reference, so changes the owner makes to it appear after the next notify; a null list
 * becomes an empty one. setDatas swaps the list and redraws everything, while addItems appends and
 * announces only the new range.
 */
package foundation.widget.recyclerView.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * An adapter over a list that it shares with its owner; subclasses make the view holders and bind
 * each item in setUpData.
 */
public abstract class BaseRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected ArrayList mDatas;

    public BaseRecyclerViewAdapter(Context context, ArrayList datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList() : datas;
    }

    public abstract void setUpData(RecyclerView.ViewHolder holder, int position, int viewType, Object data);

    public void setDatas(ArrayList datas) {
        mDatas = datas == null ? new ArrayList() : datas;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void addItems(ArrayList items) {
        // The old size is the index where the first new item lands: with 5 items and 3 added,
        // positions 5 to 7 are announced.
        int start = mDatas.size();
        mDatas.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public ArrayList getData() {
        return mDatas;
    }

    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType returns 0 unless a subclass overrides it.
        setUpData(holder, position, getItemViewType(position), getItem(position));
    }
}
