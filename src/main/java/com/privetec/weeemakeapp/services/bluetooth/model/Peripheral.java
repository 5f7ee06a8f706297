package com.privetec.weeemakeapp.services.bluetooth.model;

import com.clj.fastble.data.BleDevice;

/**
 * A robot found by the scan: its name and address, and the signal strength it was last seen
 * with.
 */
public class Peripheral {

    private final BleDevice device;
    private int rssi;

    public Peripheral(BleDevice device) {
        this.device = device;
        this.rssi = device.getRssi();
    }

    public BleDevice getDevice() {
        return device;
    }

    public String getName() {
        return device.getName();
    }

    public String getAddress() {
        return device.getMac();
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "Peripheral{name=" + getName() + ", address=" + getAddress() + ", rssi=" + rssi + "}";
    }
}
