/*
 * Lets the device list ask its host to close the popup before connecting.
 */
package com.privetec.weeemakeapp.scenes.connection;

public interface BluetoothListAdapterListener {
    void shouldDismissPopupWindow();
}
