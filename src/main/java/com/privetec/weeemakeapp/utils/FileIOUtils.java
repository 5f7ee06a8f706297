/*
 * Each method hands its arguments unchanged to the utilcode FileIOUtils method of the same name
 * and returns that method's result: the file's text for reads, a success flag for the write.
 */
package com.privetec.weeemakeapp.utils;

import java.io.File;

/**
 * The module's file reading and writing; utilcode does the work.
 */
public class FileIOUtils {

    public static String readFile2String(File file) {
        return com.blankj.utilcode.util.FileIOUtils.readFile2String(file);
    }

    public static String readFile2String(String filePath) {
        return com.blankj.utilcode.util.FileIOUtils.readFile2String(filePath);
    }

    public static boolean writeFileFromString(String filePath, String content) {
        return com.blankj.utilcode.util.FileIOUtils.writeFileFromString(filePath, content);
    }
}
