/*
 * Right-side popup that lists Bluetooth peripherals from SwiftBluetooth and lets the user pick
 * one, rescan, close, or toggle auto-connect. While showing, it is the singleton's container
 * listener, so each peripheral reported to didAppend refreshes the adapter. dismiss unregisters
 * it, and showAtLocation registers it again and reloads the current list. setWindowAlpa fades the
 * host activity's window alpha down or back up.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;
import com.privetec.weeemakeapp.services.bluetooth.util.PeripheralContainerListener;

import java.util.List;

public class BluetoothListPopupWindow extends PopupWindow implements PeripheralContainerListener {

    private View mMenuView;
    private Context context;
    private BluetoothListAdapter adapter;

    public BluetoothListPopupWindow(Activity context) {
        super(context);
        this.context = context;
        // Order matters: setupPopupWindow inflates the view that the others look up, and
        // setupRecycleView creates the adapter that setupBluetooth fills.
        setupPopupWindow();
        setupRecycleView();
        setupBluetooth();
        setupAutoConnect();
    }

    private void setupPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.view_bluetooth_list, null);

        this.setContentView(mMenuView);

        this.setAnimationStyle(R.style.AnimationRightFade);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // 设置弹出窗体的宽
        this.setWidth(dip2px(300));

        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);

        // Color 0 is fully transparent, which leaves the layout's own background visible.
        ColorDrawable dw = new ColorDrawable(0);

        this.setBackgroundDrawable(dw);

        // A touch released above the top edge of the pop_layout view closes the popup and restores
        // the window; every touch is consumed.
        mMenuView.setOnTouchListener((v, event) -> {

            int top = mMenuView.findViewById(R.id.pop_layout).getTop();

            int y = (int) event.getY();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (y < top) {
                    // 触摸点位于弹窗布局上方时关闭弹窗
                    dismiss();
                    setWindowAlpa(false);
                }
            }
            return true;
        });
    }

    private void setupRecycleView() {
        RecyclerView recyclerView = mMenuView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new BluetoothListAdapter(context);
        // Tapping a device dismisses the popup before the adapter starts the connection.
        adapter.setListener(this::dismiss);
        recyclerView.setAdapter(adapter);

        mMenuView.findViewById(R.id.btn_refresh).setOnClickListener(view -> {
            // Asks the singleton to scan again; new results arrive through didAppend.
            SwiftBluetooth.getInstance().reScan();
        });

        mMenuView.findViewById(R.id.btn_close).setOnClickListener(view -> {
            dismiss();
        });
    }

    private void setupAutoConnect() {
        Switch autoSwitch = mMenuView.findViewById(R.id.auto_switch);
        autoSwitch.setChecked(WeeePreferences.getAutoConnect());
        autoSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            WeeePreferences.setAutoConnect(b);
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Re-registers and reloads because dismiss cleared the container listener, so a reopened
        // popup shows the latest peripherals.
        setupBluetooth();
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Stops device updates while hidden; the host's dismiss listener then restores the window
        // alpha and the connection flags.
        SwiftBluetooth.getInstance().setContainerListener(null);
        super.dismiss();
    }

    private void setupBluetooth() {
        SwiftBluetooth.getInstance().setContainerListener(this);

        adapter.setDevices(SwiftBluetooth.getInstance().getPeripherals());
    }

    public void setWindowAlpa(boolean isopen) {
        // Window fading is skipped below API 11.
        if (Build.VERSION.SDK_INT < 11) {
            // 在版本号大于3.0的时候才用属性动画
            return;
        } else {
            // 获取当前的activity
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // FLAG_DIM_BEHIND is set on every call; the visible fade comes from animating the
            // window alpha below.
            window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // 偏移0~1
            ValueAnimator mAnimator;
            if (isopen) {
                // 从明亮到昏暗
                mAnimator = ValueAnimator.ofFloat(1f, 0.5f);
            } else {
                // 从昏暗到明亮
                mAnimator = ValueAnimator.ofFloat(0.5f, 1f);
            }
            // 花费100时长
            mAnimator.setDuration(100);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Each frame reapplies the shared params object, so the window alpha follows
                    // the 100 ms fade between 1 and 0.5.
                    params.alpha = value;
                    window.setAttributes(params);
                }
            });
            mAnimator.start();
        }

    }

    /**
     * Rounds half up to pixels: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px; returns 0 when there
     * is no context.
     */
    public int dip2px(float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void didAppend(final Peripheral peripheral, List<Peripheral> peripheralList) {

        // Replaces the adapter data with the full list rather than only the appended peripheral,
        // which re-splits the saved and scanned groups.
        adapter.setDevices(peripheralList);

    }


}
