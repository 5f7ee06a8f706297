/*
 * Holds the base URL, bucket name, endpoint and key prefix that OSSService reads at use time. When
 * the jbkk.host system property is set, it replaces the default base and endpoint.
 */
package com.seldeno.jbkk.api.oss;

public class OSSConfig {
    static String OSSBase = System.getProperty("jbkk.host") == null ? "https://sample-bucket.example" : System.getProperty("jbkk.host") + "/sample-bucket";
    static String OSSBucketName = "sample-bucket";
    static String OSSEndpoint = System.getProperty("jbkk.host", "oss-cn-qingdao.aliyuncs.com");
    static String OSSPrefix = "uploads/";


    public static void updateConfig(String base, String bucketName, String endpoint, String prefix) {
        OSSBase = base;
        OSSBucketName = bucketName;
        OSSEndpoint = endpoint;
        OSSPrefix = prefix;
    }
}
