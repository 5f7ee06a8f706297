/*
 * Builds a command that sets a colour from three channel values, sent as one text line.
 */
package com.privetec.weeemakeapp.services.weee;

/**
 * RGB Command
 */
public class RGBCommand implements WeeeCommand {

    private int r = 0;
    private int g = 0;
    private int b = 0;

    public RGBCommand(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    @Override
    public byte[] data() {
        // The 3 is the same in every command. For example, (255, 0, 10) gives "RGB 3 255 0
        // 10\r\n".
        String cmd = "RGB 3 " + r + " " + g + " " + b + "\r\n";
        return cmd.getBytes();
    }
}
