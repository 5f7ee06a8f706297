package com.privetec.weeemakeapp.services.bluetooth.util;

import java.util.UUID;

/**
 * 16-bit ids expand into the Bluetooth base UUID, so fff0 becomes
 * 0000fff0-0000-1000-8000-00805f9b34fb. Write and notify share fff1. The split count of 20 equals
 * the payload of a default 23-byte ATT MTU minus its 3-byte header.
 */
public class Constants {
    /*
     总协议：
     主服务id: fff0
     写服务id: fff1
     通知服务id: fff1
     */
    //主服务id: fff0
    public final static UUID MAIN_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    //写服务id: fff1
    public final static UUID WRITE_SERVICE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    //通知服务id: fff1
    public final static UUID NOTIFY_SERVICE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /*
     编程：
     主服务id: f100
     写服务id:f101
     通知服务id:f102
     */
    //主服务id: f100
    public final static UUID WM_MAIN_SERVICE_UUID = UUID.fromString("0000f100-0000-1000-8000-00805f9b34fb");
    //写服务id: f101
    public final static UUID WM_WRITE_SERVICE_UUID = UUID.fromString("0000f101-0000-1000-8000-00805f9b34fb");
    //通知服务id: f102
    public final static UUID WM_NOTIFY_SERVICE_UUID = UUID.fromString("0000f102-0000-1000-8000-00805f9b34fb");

    /**
     * Standard Client Characteristic Configuration descriptor (0x2902), which switches GATT
     * notifications on or off.
     */
    public final static UUID WM_NOTIFY_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /*
     ota升级：
     主服务id: f200
     写服务id:f202
     */
    // ota升级：主服务id: f200
    public final static UUID OTA_SERVICE_UUID = UUID.fromString("0000f200-0000-1000-8000-00805f9b34fb");
    // ota升级：写服务id：f202
    public final static UUID OTA_WRITE_UUID = UUID.fromString("0000f202-0000-1000-8000-00805f9b34fb");

    //默认的字符串写入分割长度
    public final static int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;
}
