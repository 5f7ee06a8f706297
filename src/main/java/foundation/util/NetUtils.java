/*
 * Answers whether the device is online by asking the utility library's NetworkUtils.
 */
package foundation.util;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

public class NetUtils {

    public static boolean isConnected(Context context) {
        return NetworkUtils.isConnected();
    }
}
