// Stand-in for FastBle (com.clj.fastble, not served): a device seen by the scan.
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {

    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestampNanos;

    public BleDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestampNanos) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestampNanos = timestampNanos;
    }

    protected BleDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        rssi = in.readInt();
        scanRecord = in.createByteArray();
        timestampNanos = in.readLong();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The system's name for the device, else the local name it advertises.
     */
    public String getName() {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // without the connect permission only the advertised name is known
        }
        return name != null && !name.isEmpty() ? name : advertisedName();
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    /**
     * The scan record is a run of [length, type, data] entries; type 0x09 holds the complete local
     * name and 0x08 a shortened one.
     */
    private String advertisedName() {
        if (scanRecord == null) return null;
        for (int i = 0; i + 1 < scanRecord.length && scanRecord[i] > 0; i += scanRecord[i] + 1) {
            int length = scanRecord[i];
            int type = scanRecord[i + 1];
            if ((type == 0x09 || type == 0x08) && i + 1 + length <= scanRecord.length) {
                return new String(scanRecord, i + 2, length - 1);
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestampNanos);
    }

    public static final Creator<BleDevice> CREATOR = new Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel in) {
            return new BleDevice(in);
        }

        @Override
        public BleDevice[] newArray(int size) {
            return new BleDevice[size];
        }
    };
}
