package com.seldeno.jbkk.api.oss;

/**
 * Mutable defaults. The endpoint is read only when the OSS client is built; the other values are
 * read per upload.
 */
public class OSSConfig {
    static String OSSBase = "https://sample-bucket.example";
    static String OSSBucketName = "sample-bucket";
    static String OSSEndpoint = "oss-cn-qingdao.aliyuncs.com";
    static String OSSPrefix = "uploads/";


    public static void updateConfig(String base, String bucketName, String endpoint, String prefix) {
        OSSBase = base;
        OSSBucketName = bucketName;
        OSSEndpoint = endpoint;
        OSSPrefix = prefix;
    }
}
