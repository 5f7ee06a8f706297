/*
 * Defines the contract for anything sent to the robot: data() returns the bytes ready to write.
 */
package com.privetec.weeemakeapp.services.weee;

//command interface
public interface WeeeCommand {
    byte[] data();
}
