// Stand-in for FastBle (com.clj.fastble, not served): the error handed to failure callbacks.
package com.clj.fastble.exception;

/**
 * Unlike FastBle's abstract BleException, this stub is a concrete class and has no getCode().
 */
public class BleException {

    public static final int ERROR_CODE_TIMEOUT = 100;
    public static final int ERROR_CODE_GATT = 101;
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description=" + description + "}";
    }
}
