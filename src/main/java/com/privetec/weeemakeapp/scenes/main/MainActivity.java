/*
 * Home screen that opens on a channel layout with calneren and control entries and can also show a
 * two-column grid of robots from RobotDataSource. Clicking calneren selects a new WeeeCalneren and
 * starts the control screen with the launching intent's courseId; clicking control opens the
 * operate screen. As a SwiftBluetooth listener it swaps the Bluetooth icon between connected and
 * disconnected. While the grid is visible, the back button and the back key return to the channel
 * layout rather than leaving the activity.
 */
package com.privetec.weeemakeapp.scenes.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.scenes.PriveTecActivity;
import com.privetec.weeemakeapp.scenes.common.MyOnSubscribe;
import com.privetec.weeemakeapp.scenes.common.SubscribeClick;
import com.privetec.weeemakeapp.scenes.common.WebViewActivity;
import com.privetec.weeemakeapp.scenes.main.model.RobotDataSource;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener;
import com.privetec.weeemakeapp.services.url.WeeeURL;
import com.privetec.weeemakeapp.services.weee.Weee;
import com.privetec.weeemakeapp.services.weee.model.WeeeCalneren;
import com.privetec.weeemakeapp.utils.CommonUtils;
import com.privetec.weeemakeapp.utils.ContextUtil;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * Home screen. It switches between the channel layout (calneren / control entries) and the robot
 * grid.
 */
public class MainActivity extends PriveTecActivity implements View.OnClickListener, SwiftBluetoothListener {

    private ViewGroup channelLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private Button scrollButton;
    private ImageView bluetoothButton;
    /**
     * Supplies the robot list given to the grid's adapter.
     */
    private RobotDataSource dataSource = new RobotDataSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weee_make_main);
        channelLayout = findViewById(R.id.channelLayout);
        recyclerView = findViewById(R.id.recycler_view);
        scrollButton = findViewById(R.id.btn_scroll);
        bluetoothButton = findViewById(R.id.btn_bluetooth);

        initChannelLayout();
        initRecycleView();

        // The activity registers itself as a Bluetooth listener here and is removed again in
        // onDestroy.
        SwiftBluetooth.getInstance().addListener(this);
        RxAndroidClickBtnQuestion();
        SubscribeClick.RxAndroidClick(findViewById(R.id.btn_setting));
        SubscribeClick.RxAndroidClick(findViewById(R.id.btn_bluetooth));
        initIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwiftBluetooth.getInstance().removeListener(this);
    }

    private void initIntent(){
        String title = getIntent().getStringExtra("title");
        // The title extra is optional; without it the layout's default heading stays.
        if(!TextUtils.isEmpty(title)){
            TextView titleView = findViewById(R.id.textView);
            titleView.setText(title);
        }
    }

    private void initChannelLayout() {
        channelLayout.setVisibility(View.VISIBLE);
        // The screen always opens on the channel layout with the grid and its scroll button
        // hidden.
        recyclerView.setVisibility(View.GONE);
        scrollButton.setVisibility(View.GONE);

        findViewById(R.id.calnerenLayout).setOnClickListener(v -> {
            WeeeCalneren calneren = new WeeeCalneren();
            // Any existing connection is handled before the new calneren robot is selected. The
            // courseId from the launching intent is passed on.
            CommonUtils.autoDisconnect(calneren);
            Weee.selectedRobot = calneren;
            Bundle boundle = new Bundle();
            boundle.putString("courseId",getIntent().getStringExtra("courseId"));
            ContextUtil.startControlActivity(boundle);
        });

        findViewById(R.id.controlLayout).setOnClickListener(v -> ContextUtil.startOperateActivity());
    }

    private void initRecycleView() {
        // Two columns make positions 0, 2 and 4 the first items of rows one, two and three, which
        // the scroll logic below relies on.
        manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new RobotItemDecoration());

        RobotAdapter adapter = new RobotAdapter(this);
        adapter.setRobots(dataSource.getRobots());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = manager.findFirstVisibleItemPosition();
                // The arrow points up only while the third row's first item is the first visible
                // item; every other position shows the down arrow.
                if (position == 4) {
                    scrollButton.setBackgroundResource(R.mipmap.home_scroll_top);
                } else {
                    scrollButton.setBackgroundResource(R.mipmap.home_scroll_bottom);
                }
            }
        });
    }

    private boolean channelShown() {
        // True while the robot grid is visible and the channel layout hidden.
        return channelLayout.getVisibility() == View.GONE && recyclerView.getVisibility() == View.VISIBLE;
    }

    private void RxAndroidClickBtnQuestion(){
        // The question button opens the quick-start guide, choosing its page from the layout
        // currently visible.
        Observable.create(new MyOnSubscribe(findViewById(R.id.btn_question)))
                .throttleFirst(1, TimeUnit.SECONDS) //只响应1秒内的第一次点击
                .subscribe(view -> {
                    String title = getString(R.string.quick_start);
                    // Grid visible: quick guide. Channel layout: calneren guide.
                    if (channelShown()) {
                        WebViewActivity.start(view.getContext(), title, WeeeURL.quickGuide);
                    } else {
                        WebViewActivity.start(view.getContext(), title, WeeeURL.calnerenGuide);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_scroll) {
            // Steps down row by row and wraps: position 0 scrolls to 2, 2 scrolls to 4, and 4
            // scrolls back to 0. Any other first visible position does nothing.
            int position = manager.findFirstVisibleItemPosition();
            if (position == 0) {
                recyclerView.smoothScrollToPosition(2);
            }
            if (position == 2) {
                recyclerView.smoothScrollToPosition(4);
            } else if (position == 4) {
                recyclerView.smoothScrollToPosition(0);
            }
        } else if (view.getId() == R.id.btn_back) {
            // From the grid this returns to the channel layout; from the channel layout it leaves
            // the screen through onBackPressed.
            if (channelShown()) {
                channelLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                scrollButton.setVisibility(View.GONE);
            } else {
                onBackPressed();
            }
        }
    }

    //<------------------------ 蓝牙相关代理 ----------------------------->
    @Override
    public void onConnecting(Peripheral peripheral) {
    }

    @Override
    public void didConnect(Peripheral peripheral) {

    }

    @Override
    public void didPrepared(Peripheral peripheral) {
        // The icon shows as connected only once the peripheral is prepared, not when the link is
        // first made.
        bluetoothButton.setImageResource(R.mipmap.common_ble_connected);
    }

    @Override
    public void didDisConnectByHand(Peripheral peripheral) {
        bluetoothButton.setImageResource(R.mipmap.common_ble_disconnect);
    }

    /**
     * Manual and other disconnects show the same icon.
     */
    @Override
    public void didDisConnect(Peripheral peripheral) {
        bluetoothButton.setImageResource(R.mipmap.common_ble_disconnect);
    }

    @Override
    public void onReceived(byte[] data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the grid is visible, returning to the channel
        // layout; otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (channelShown()) {
                channelLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                scrollButton.setVisibility(View.GONE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
