/*
 * Row holder for a scanned device; it only wraps the item view and adds no behaviour or state.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ScanDeviceHolder extends RecyclerView.ViewHolder {


    public ScanDeviceHolder(@NonNull View itemView) {
        super(itemView);
    }

}
