package com.seldeno.jbkk.enums;

/**
 * Coupon/credential list tabs: to be claimed, claimed (the list request's "type").
 */
public enum IntergralType {
    DAI_LINGQU(0), YI_LINGQU(1);

    private final int code;

    IntergralType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
