/*
 * Backs the popup's device list by splitting the peripherals into saved devices, whose MAC
 * addresses appear in WeeePreferences, and other found devices. Each group gets a header row
 * followed by its devices. Bound rows report clicks with an index into their own group. A click
 * either connects that peripheral or removes a saved device and rebuilds the split.
 */
package com.privetec.weeemakeapp.scenes.connection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;

import java.util.ArrayList;
import java.util.List;

public class BluetoothListAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private BluetoothListAdapterListener listener;

    /**
     * Full list from setDevices; it must be set before reload, which iterates over it.
     */
    private List<Peripheral> peripherals;
    private List<Peripheral> scanDevices = new ArrayList<>();
    private List<Peripheral> myDevices = new ArrayList<>();

    public BluetoothListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(BluetoothListAdapterListener listener) {
        this.listener = listener;
    }

    public void setDevices(List<Peripheral> peripherals) {
        this.peripherals = peripherals;
        reload();
    }

    /**
     * Rebuilds both groups from peripherals in their original order; a peripheral whose address is
     * in the saved list goes to myDevices.
     */
    private void reload() {
        List<String> macAddress = WeeePreferences.getMyDevices();
        myDevices.clear();
        scanDevices.clear();
        for (Peripheral peripheral: peripherals) {
            if (macAddress.contains(peripheral.getAddress())) {
                myDevices.add(peripheral);
            } else {
                scanDevices.add(peripheral);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.layout_my_device, viewGroup, false);
            MyDeviceHolder holder = new MyDeviceHolder(v);
            // The saved-devices header calls WeeePreferences.removeAll, and the reload then moves
            // every peripheral into the scanned group.
            holder.setListener(() -> {
                WeeePreferences.removeAll();
                reload();
            });
            return holder;
        } else if (viewType == 1) {
            View v = inflater.inflate(R.layout.layout_scan_device, viewGroup, false);
            return new ScanDeviceHolder(v);
        } else {
            View v = inflater.inflate(R.layout.layout_device, viewGroup, false);
            return new DeviceHolder(v);
        }
    }

    /**
     * With m saved devices, position 0 is the saved header, 1..m are saved devices, m+1 is the
     * scan header, and scanned devices follow; with none saved, position 0 is the scan header.
     * Type 0 is the saved header, 1 the scan header, 2 a device.
     */
    @Override
    public int getItemViewType(int position) {
        if (myDevices.size() > 0) {
            if (position == 0) {
                return 0;
            } else if (position == myDevices.size() + 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            if (position == 0) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof DeviceHolder) {
            DeviceHolder holder = (DeviceHolder)viewHolder;

            // A fresh listener is set on every bind, because a recycled holder may now show a row
            // from the other group.
            holder.setListener(new DeviceHolderListener() {
                @Override
                public void onDeviceClicked(int index, Boolean isMy) {
                    if (listener != null) {
                        listener.shouldDismissPopupWindow();
                    }
                    // Picks the group from the flag that config stored and looks up the peripheral
                    // by its index within that group.
                    List<Peripheral> peripherals = isMy ? myDevices : scanDevices;
                    Peripheral peripheral = peripherals.get(index);
                    SwiftBluetooth.getInstance().connect(peripheral);
                }

                @Override
                public void onDeviceDeleteClicked(int index, Boolean isMy) {
                    if (isMy) {
                        WeeePreferences.remove(myDevices.get(index));
                        reload();
                    }
                }
            });

            // For example, with 2 saved and 3 scanned, position 2 maps to saved index 1 and
            // position 4 maps to scanned index 4 - 2 - 2 = 0.
            if (myDevices.size() > 0) {
                if (i <= myDevices.size()) {
                    holder.config(myDevices.get(i - 1).getName(), true, i - 1);
                } else {
                    holder.config(scanDevices.get(i - myDevices.size() - 2).getName(), false, i - myDevices.size() - 2);
                }
            } else {
                holder.config(scanDevices.get(i - 1).getName(), false, i - 1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Each header counts only when its group is non-empty, so 2 saved and 0 scanned give 3
        // rows with no scan header, and both empty give 0.
        int numOfHeader = 0;
        int numOfMy = 0;
        if (scanDevices.size() > 0) {
            numOfHeader += 1;
        }
        if (myDevices.size() > 0) {
            numOfMy += 1;
        }
        return numOfHeader + numOfMy + scanDevices.size() + myDevices.size();
    }
}
