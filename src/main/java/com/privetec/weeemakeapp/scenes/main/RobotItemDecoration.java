/*
 * Gives every tile the same margin on all four sides, so two neighbours sit 16 dp apart and the
 * outer edges keep 8 dp.
 */
package com.privetec.weeemakeapp.scenes.main;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even space around each robot tile of the two-column grid.
 */
public class RobotItemDecoration extends RecyclerView.ItemDecoration {

    private static final float SPACE_DP = 8;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Converted to pixels on each call and cut, not rounded: at density 2.625 this is exactly
        // 21 px, while at 1.33 it is 10.64, cut to 10.
        int space = (int) (SPACE_DP * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
