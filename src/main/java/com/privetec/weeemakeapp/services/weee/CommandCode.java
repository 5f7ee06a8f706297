/*
 * Lists the fixed text commands sent to the robot. Each constant wraps a code string, and data()
 * turns that string into one line of bytes ending in CR LF.
 */
package com.privetec.weeemakeapp.services.weee;

public enum CommandCode implements WeeeCommand {

    VERSION("VER"),
    UP("IR64"),
    DOWN("IR25"),
    LEFT("IR7"),
    RIGHT("IR9"),
    GEAR0("IR12"),
    GEAR1("IR24"),
    GEAR2("IR94"),
    GEAR3("IR8"),
    GEAR4("IR28"),
    GEAR5("IR90"),
    GEAR6("IR66"),
    GEAR7("IR82"),
    GEAR8("IR74"),
    SPRINT("IR67"),
    MANUAL("IR69"),
    OBSTACLE("IR70"),
    LINEFOLLOW("IR71"),
    CLEARLED("LFA"),
    STOP("IR02"),
    ULTRASONIC("US");

    private String code;

    CommandCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    @Override
    public byte[] data() {
        if (code == null) return new byte[]{};
        // The CR LF ending marks a complete line for the receiver. For example, STOP yields the
        // bytes of "IR02\r\n".
        return (code + "\r\n").getBytes();
    }
}
