/*
 * Sets only horizontal offsets from the adapter position. The first item gets edge on its left and
 * every other item gets space there; the last item also gets edge on its right.
 */
package foundation.widget.recyclerView.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * For a horizontal list: space pixels between items, edge pixels before the first and after the
 * last.
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int edge;

    public HorizontalSpaceItemDecoration(int space, int edge) {
        this.space = space;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Skips views with no position, such as ones being removed, and lists with no adapter.
        if (position < 0 || adapter == null) {
            return;
        }
        outRect.left = position == 0 ? edge : space;
        // With 3 items, space 8 and edge 16, the items get left 16, 8 and 8, and the last also
        // gets right 16. A single item gets edge on both sides.
        if (position == adapter.getItemCount() - 1) {
            outRect.right = edge;
        }
    }
}
