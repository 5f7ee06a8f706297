/*
 * Row holder for a saved device: a click on the delete icon goes to whichever
 * MyDeviceHolderListener was set last.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;

public class MyDeviceHolder extends RecyclerView.ViewHolder {

    private MyDeviceHolderListener listener;

    public MyDeviceHolder(@NonNull View itemView) {
        super(itemView);

        ImageView btn_delete = itemView.findViewById(R.id.btn_delete);
        // The listener is read at click time, so it can be set after construction, and clicks
        // before setListener are ignored.
        btn_delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClicked();
            }
        });
    }

    public void setListener(MyDeviceHolderListener listener) {
        this.listener = listener;
    }
}
