/*
 * Lists the Bluetooth session phases. Each carries an integer code from getCode: idle is -1, and
 * the active phases are 1 to 3.
 */
package com.privetec.weeemakeapp.services.bluetooth.model;

public enum BluetoothState {
    /**
     * 未进行任何操作。
     */
    STATE_IDLE(-1),
    /**
     * 正在扫描外设。
     */
    STATE_SCANNING(1),
    /**
     * 正在进行连接。
     */
    STATE_CONNECTING(2),
    /**
     * 已经完成连接。
     */
    STATE_CONNECTED(3);

    private int code;

    BluetoothState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
