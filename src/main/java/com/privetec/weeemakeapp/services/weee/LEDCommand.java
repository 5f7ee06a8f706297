/*
 * Builds a command that turns one LED of a grid on or off, as a single text line.
 */
package com.privetec.weeemakeapp.services.weee;

/**
 * LED command
 */
public class LEDCommand implements WeeeCommand {

    private Boolean isOpen;
    private int x;
    private int y;

    public LEDCommand(Boolean isOpen, int x, int y) {
        this.isOpen = isOpen;
        this.x = x;
        this.y = y;
    }

    @Override
    public byte[] data() {
        // Note the order: y is written before x. So new LEDCommand(true, 3, 5) sends "LO 5 3\r\n",
        // and false sends LF instead. A null isOpen throws when it is unboxed.
        String cmd = (isOpen ? "LO" : "LF") + " " + y + " " + x + "\r\n";
        return cmd.getBytes();
    }

}
