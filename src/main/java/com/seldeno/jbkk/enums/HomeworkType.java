package com.seldeno.jbkk.enums;

/**
 * The legacy course outlines: code is the outline's section and HomeworkActivity's "type" extra.
 */
public enum HomeworkType {
    HOME_INTO(1, "磁力片学会怎么玩"),
    HOWTO_TEACH(2, "磁力片学会怎么教"),
    FUTURE(3, "编程未来创造者"),
    MINE_INTO(4, "我的课程");

    private final int code;
    private final String title;

    HomeworkType(int code, String title) {
        this.code = code;
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }
}
