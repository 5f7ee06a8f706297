/*
 * Runs a Runnable on the main thread through the utility library's helper of the same name.
 */
package foundation.util;

public class ThreadUtils {

    public static void runOnUiThread(Runnable runnable) {
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(runnable);
    }
}
