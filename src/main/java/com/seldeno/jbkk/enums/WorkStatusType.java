package com.seldeno.jbkk.enums;

/**
 * A legacy lesson's task status as the server sends it (0 = locked).
 */
public enum WorkStatusType {
    WEI_JIESUO(0), WEI_TIJIAO(1), SHENHE_ZHONG(2), YI_TONGGUO(3), WEI_TONGGUO(4), YI_CHAOSHI(5);

    private final int code;

    WorkStatusType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
