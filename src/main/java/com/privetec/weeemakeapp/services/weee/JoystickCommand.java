/*
 * Builds a drive command that carries a left and a right speed as one text line.
 */
package com.privetec.weeemakeapp.services.weee;

public class JoystickCommand implements WeeeCommand {

    private int leftSpeed;
    private int rightSpeed;

    public JoystickCommand(int leftSpeed, int rightSpeed) {
        this.leftSpeed = leftSpeed;
        this.rightSpeed = rightSpeed;
    }

    @Override
    public byte[] data() {
        // For example, speeds 100 and -50 give "JS 100 -50\r\n". The values are sent without any
        // range check.
        String cmd = "JS " + leftSpeed + " " + rightSpeed + "\r\n";
        return cmd.getBytes();
    }
}
