/*
 * Names the two controller board kinds that a robot model reports, each with a lowercase text
 * form.
 */
package com.privetec.weeemakeapp.services.weee.model;

public enum BoardType {

    ELF("elf"),
    MINI("mini");

    private String type = "";

    public String getType() {
        return type;
    }

    BoardType(String code) {
        type = code;
    }

}
