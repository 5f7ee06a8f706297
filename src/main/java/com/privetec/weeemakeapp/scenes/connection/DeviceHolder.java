/*
 * Row for one peripheral in the device list. It shows the name, shows a delete button only for
 * saved devices, and forwards row and delete clicks with the index and group that config set.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;

public class DeviceHolder extends RecyclerView.ViewHolder {

    private TextView textView;
    private ImageView deleteButton;

    /**
     * Index within its own group, -1 until config runs; isMy is also null until then.
     */
    private int index = -1;
    private Boolean isMy;

    private DeviceHolderListener listener;

    public DeviceHolder(View v) {
        super(v);
        deleteButton = v.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDeviceDeleteClicked(index, isMy);
            }
        });
        textView = v.findViewById(R.id.txt_name);

        itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onDeviceClicked(index, isMy);
            }
        });
    }

    public void setListener(DeviceHolderListener listener) {
        this.listener = listener;
    }

    /**
     * Must run on each bind before clicks arrive, because the listeners read index and isMy at
     * click time.
     */
    public void config(String deviceName, Boolean isMy, int index) {
        textView.setText(deviceName);
        this.isMy = isMy;
        if (isMy) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
