/*
 * One file for OSSService.uploadFiles: a caller tag, a local or remote type, and a path that holds
 * the public URL in result entries.
 */
package com.seldeno.jbkk.api.oss;

public class OSSUploadInfo {
    public static final String TYPE_LOCAL = "local";
    public static final String TYPE_REMOTE = "remote";

    public Object tag;
    /**
     * Compared with TYPE_REMOTE through equals, so it must not be null.
     */
    public String type;
    public String filePath;

    public OSSUploadInfo(Object tag, String type, String filePath) {
        this.tag = tag;
        this.type = type;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "OSSUploadInfo{" +
                "tag=" + tag +
                ", type='" + type + '\'' +
                ", filePath='" + filePath + '\'' +
                '}';
    }
}
