package com.privetec.weeemakeapp.utils;

public class BytesKit {

    /**
     * Returns a new array holding a followed by b.
     */
    public static byte[] addBytes(byte[] a, byte[] b) {
        byte[] all = new byte[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
