/*
 * Callback that a MyDeviceHolder calls when its delete icon is tapped.
 */
package com.privetec.weeemakeapp.scenes.connection;

public interface MyDeviceHolderListener {

    void onDeleteClicked();
}
