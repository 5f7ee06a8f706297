/*
 * A RecyclerView with only the (Context, AttributeSet) constructor, the one used when inflating
 * from layout XML.
 */
package foundation.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the refresh layouts.
 */
public class RefreshRecyclerView extends RecyclerView {

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
