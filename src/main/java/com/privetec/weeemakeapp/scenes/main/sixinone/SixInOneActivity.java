/*
 * Shows the six-in-one robot builds in a two-column grid and drives one scroll button that steps
 * between row starts. The scroll listener sets the button's background from the first visible
 * position. A click on that button reads the same position to choose the next target. Both depend
 * on the grid manager created in initRecycleView, so that must run in onCreate before any scroll
 * or click is handled.
 */
package com.privetec.weeemakeapp.scenes.main.sixinone;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.main.RobotAdapter;
import com.privetec.weeemakeapp.scenes.main.RobotItemDecoration;
import com.privetec.weeemakeapp.scenes.main.model.RobotDataSource;

public class SixInOneActivity extends PriveTecActivity implements View.OnClickListener {

    private RobotDataSource dataSource = new  RobotDataSource();
    RobotAdapter adapter;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private Button scrollButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_six_in_one);
        initRecycleView();
        scrollButton = (Button) this.findViewById(R.id.btn_scroll);

    }

    private void initRecycleView() {
        // With two columns and six items the rows start at positions 0, 2 and 4, which are the
        // values the listener and onClick test.
        manager = new GridLayoutManager(this, 2);
        recyclerView = this.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RobotItemDecoration());
        adapter = new RobotAdapter(this);
        adapter.setRobots(dataSource.getSixInOneRobots());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 获取第一个展示的View下标，
                int position = manager.findFirstVisibleItemPosition();
                Log.e("SixInOne",  "position:" + position);
                // Positions 0 and 2 are the first two rows. Any other value, such as 4, an odd
                // position, or -1 when nothing is visible, selects home_scroll_top.
                if (position == 0 || position == 2) {
                    scrollButton.setBackgroundResource(R.mipmap.home_scroll_bottom);
                } else {
                    scrollButton.setBackgroundResource(R.mipmap.home_scroll_top);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.btn_scroll) {
            int position = manager.findFirstVisibleItemPosition();
            // Steps from position 0 to 2 and from 2 to 4. Any other first visible position,
            // including 4 or an odd one caught mid-scroll, jumps back to 0.
            if (position == 0) {
                recyclerView.smoothScrollToPosition(2);
            } else if (position == 2) {
                recyclerView.smoothScrollToPosition(4);
            } else {
                recyclerView.smoothScrollToPosition(0);

            }
        }
    }
}
