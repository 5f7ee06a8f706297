package com.privetec.weeemakeapp.services.bluetooth.util;

import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral;

/**
 * Connection and incoming-data callbacks. A disconnect made by hand has its own callback, separate
 * from other disconnects.
 */
public interface SwiftBluetoothListener {
    /**
     * let call a method when the process will be connecting
     */
    void onConnecting(Peripheral peripheral);

    /**
     * let call a method when the process of connect the device fail
     */
    void didPrepared(Peripheral peripheral);

    /**
     * let call a method when the process disConnect the device fail.
     */
    void didDisConnect(Peripheral peripheral);

    /**
     * let call a method when the process disConnect the device success by hand.
     */
    void didDisConnectByHand(Peripheral peripheral);
    /**
     * let call a method when the process of connect the device success
     */
    void didConnect(Peripheral peripheral);

    /**
     * let call a method when the process of receive a peripheral device data
     */
    void onReceived(byte[] data);
}
