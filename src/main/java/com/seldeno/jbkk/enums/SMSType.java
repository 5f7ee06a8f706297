package com.seldeno.jbkk.enums;

/**
 * The "event" an SMS code is sent and checked for.
 */
public enum SMSType {
    RIGIST3("resetpwd"),
    LOGIN("mobilelogin"),
    REGISTER("register"),
    BIND("bindmobile");

    private final String code;

    SMSType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
