package com.privetec.weeemakeapp.services.bluetooth.util;

public class HexUtil {

    /**
     * Two lower-case hex digits per byte, e.g. {0x0d, 0x0a} gives "0d0a"; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
