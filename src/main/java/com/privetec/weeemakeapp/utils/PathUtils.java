package com.privetec.weeemakeapp.utils;

/**
 * The module's path helper; utilcode does the work.
 */
public class PathUtils {

    public static String getInternalAppDataPath() {
        return com.blankj.utilcode.util.PathUtils.getInternalAppDataPath();
    }
}
