/*
 * Click callbacks from a device row, carrying its group index and saved flag.
 */
package com.privetec.weeemakeapp.scenes.connection;

public interface DeviceHolderListener {
    void onDeviceClicked(int index, Boolean isMy);
    void onDeviceDeleteClicked(int index, Boolean isMy);
}
