/*
 * A ViewHolder whose findViewById looks up a child of itemView and casts it to whatever view type
 * the caller assigns it to.
 */
package foundation.widget.recyclerView.viewholder;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public class RecycleviewViewHolder extends RecyclerView.ViewHolder {

    public RecycleviewViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findViewById(@IdRes int id) {
        return itemView.findViewById(id);
    }
}
