/*
 * Integer codes for connection stages, running from unconnected through connecting and connected
 * to success or failure.
 */
package com.privetec.weeemakeapp.scenes.common;

public class ConnectState {

    public static int UNCONNECTED = 0;

    public static int CONNECTING = 1;

    public static int CONNECTED = 2;

    public static int CONNECTED_SUCCESS = 3;

    public static int CONNECTED_FAILURE = 4;

}
