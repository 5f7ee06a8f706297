package com.seldeno.jbkk.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * Equal gaps in a sectioned grid of a BaseQuickAdapter: every item of a section gets the same
 * width, columns are gapHorizontal apart and rows gapVertical apart, and each section keeps the
 * edge paddings around its items. Section headers and the adapter's header and footer views get no
 * gaps. All sizes are in dp.
 */
public class GridSectionAverageGapItemDecoration extends RecyclerView.ItemDecoration {

    private final int gapHorizontal;
    private final int gapVertical;
    private final int sectionEdgeHPadding;
    private final int sectionEdgeVPadding;

    public GridSectionAverageGapItemDecoration(float gapHorizontalDp, float gapVerticalDp,
                                               float sectionEdgeHPaddingDp, float sectionEdgeVPaddingDp) {
        gapHorizontal = SizeUtils.dp2px(gapHorizontalDp);
        gapVertical = SizeUtils.dp2px(gapVerticalDp);
        sectionEdgeHPadding = SizeUtils.dp2px(sectionEdgeHPaddingDp);
        sectionEdgeVPadding = SizeUtils.dp2px(sectionEdgeVPaddingDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (!(parent.getAdapter() instanceof BaseQuickAdapter) || !(parent.getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) parent.getAdapter();
        List<?> data = adapter.getData();
        int position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
        if (position < 0 || position >= data.size() || isSectionHeader(data.get(position))) {
            return;
        }
        // The section runs from the entry after the previous section header to the entry before
        // the next one.
        int first = position;
        while (first > 0 && !isSectionHeader(data.get(first - 1))) {
            first--;
        }
        int last = position;
        while (last < data.size() - 1 && !isSectionHeader(data.get(last + 1))) {
            last++;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int index = position - first;
        int column = index % spanCount;
        int row = index / spanCount;
        int lastRow = (last - first) / spanCount;

        // Each item takes the same share of the edges and gaps of its row, so all widths match.
        int eachItemSpace = (2 * sectionEdgeHPadding + (spanCount - 1) * gapHorizontal) / spanCount;
        int left = sectionEdgeHPadding + column * (gapHorizontal - eachItemSpace);
        int right = eachItemSpace - left;
        int top = row == 0 ? sectionEdgeVPadding : gapVertical;
        int bottom = row == lastRow ? sectionEdgeVPadding : 0;
        outRect.set(left, top, right, bottom);
    }

    private static boolean isSectionHeader(Object item) {
        return item instanceof SectionEntity && ((SectionEntity<?>) item).isHeader;
    }
}
