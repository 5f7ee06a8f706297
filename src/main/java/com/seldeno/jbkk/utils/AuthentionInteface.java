/*
 * Callback contract that receives a location as a string.
 */
package com.seldeno.jbkk.utils;

public interface AuthentionInteface {

    void setLocation(String location);
}
