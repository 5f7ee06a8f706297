package com.seldeno.jbkk.enums;

/**
 * The API environments; flag is the name stored under "apiType" and used as a cache-key suffix.
 */
public enum ApIType {
    test("test"), pre("pre"), prod("prod");

    private final String flag;

    ApIType(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }
}
