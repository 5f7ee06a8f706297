/*
 * Builds a popup window from one inflated layout whose connect, close, delete and refresh buttons
 * all report to the same click handler; showAtBottom drops it below an anchor view.
 */
package com.privetec.weeemakeapp.scenes.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.privetec.weeemakeapp.R;

import java.util.ArrayList;

public class BluetoothPopwindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    public BluetoothPopwindow(Context context) {
        super(context);
        this.context = context;
        initalize();
    }

    private View btnConnectAuto;
    private View btnClose;
    private View btnDel;
    private View tvScan;
    private View btnRefresh;

    private ArrayList<String> robots = new ArrayList<>();

    private void initalize() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_popwindow, null);
        btnConnectAuto = view.findViewById(R.id.btn_connect_auto);
        btnClose = view.findViewById(R.id.btn_close);
        btnDel =  view.findViewById(R.id.btn_del);
        tvScan =  view.findViewById(R.id.tv_scan);
        btnRefresh = view.findViewById(R.id.btn_refresh);

        // The scan view gets no listener here.
        btnConnectAuto.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        setContentView(view);
        initWindow();
    }

    /**
     * Being focusable and outside-touchable lets a tap outside the popup dismiss it, and update
     * applies those settings to a window that is already showing.
     */
    private void initWindow() {
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    public void showAtBottom(View anchor) {
        // The popup opens 39 pixels below the anchor's bottom-left corner, with no horizontal
        // shift.
        this.showAsDropDown(anchor, 0, 39);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_connect_auto) {
        } else if (id == R.id.btn_close || id == R.id.btn_del) {
        } else if (id == R.id.btn_refresh) {
        }
    }
}
