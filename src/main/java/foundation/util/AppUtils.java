package foundation.util;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * App and device facts; the work is handed on to utilcode.
 */
public class AppUtils {

    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /**
     * The DeviceType header of every request.
     */
    public static String getDeviceType() {
        return isTablet() ? "pad" : "phone";
    }

    /**
     * Whether the activity is shown in Huawei's parallel (magic) window; false for null.
     */
    public static boolean isInMagicWindow(Activity activity) {
        return activity != null
                && activity.getResources().getConfiguration().toString().contains("hw-magic-windows");
    }

    public static String getAppName(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppName(context.getPackageName());
    }

    public static String getAppVersionName(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName(context.getPackageName());
    }

    /**
     * An id of this device; the IMEI itself is not readable by apps.
     */
    public static String getImei(Context context) {
        return DeviceUtils.getAndroidID();
    }

    public static boolean isAppInstalled(String packageName) {
        return com.blankj.utilcode.util.AppUtils.isAppInstalled(packageName);
    }

    public static void launchApp(String packageName) {
        com.blankj.utilcode.util.AppUtils.launchApp(packageName);
    }
}
