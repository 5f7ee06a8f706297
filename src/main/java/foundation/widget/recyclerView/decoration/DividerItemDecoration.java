package foundation.widget.recyclerView.decoration;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A drawable divider after each item of a list (see RecycleViewDivider).
 */
public class DividerItemDecoration extends RecycleViewDivider {
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    public DividerItemDecoration(Context context, int orientation, int drawableId) {
        super(context, orientation, drawableId);
    }
}
