// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.querrorcode;

/** The error codes the stand-in returns or reports. */
public class AliyunErrorCode {
    public static final int ERROR_PROJECT = -1;
    public static final int ERROR_SOURCE = -2;
    public static final int ERROR_OUTPUT = -3;

    public static String getErrorCodeMessage(int code) {
        switch (code) {
            case ERROR_PROJECT: return "the project has no readable clip";
            case ERROR_SOURCE: return "the source video cannot be read";
            case ERROR_OUTPUT: return "the output file cannot be written";
            default: return "unknown error " + code;
        }
    }
}
