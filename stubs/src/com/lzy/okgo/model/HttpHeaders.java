// Stand-in for OkGo's HttpHeaders (com.lzy.okgo.model): request headers, plus the User-Agent every request sends.
package com.lzy.okgo.model;

import android.os.Build;

import java.util.LinkedHashMap;

public class HttpHeaders {
    private static String userAgent;

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    /** The one set by setUserAgent, else the platform's own. */
    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        String platform = System.getProperty("http.agent");
        return platform != null ? platform : "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
