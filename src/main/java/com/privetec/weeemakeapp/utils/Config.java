package com.privetec.weeemakeapp.utils;

/**
 * Module switches read at start-up.
 */
public class Config {

    /**
     * App id for the iFlytek speech service, handed over in PriveTecInit.
     */
    public static String iflytekAppid = "IFLYTEK_APPID";

    public static boolean isWebViewDebug = false;

    public static boolean logEnabled = false;
}
