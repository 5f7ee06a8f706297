package com.privetec.weeemakeapp.utils;

import java.io.File;

/**
 * The module's file helper; utilcode does the work.
 */
public class FileUtils {

    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean isFileExists(File file) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(file);
    }
}
