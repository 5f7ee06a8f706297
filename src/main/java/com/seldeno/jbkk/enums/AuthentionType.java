package com.seldeno.jbkk.enums;

/**
 * The field types of the identity form (AuthentionModle.field_type).
 */
public enum AuthentionType {
    INPUT_TYPE(1), INPUTMORE_TYPE(2), TIME_TYPE(3), LOCATION_TYPE(4), PHOTO_TYPE(5), SELECT_TYPE(6), Video_TYPE(7);

    private final int code;

    AuthentionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
