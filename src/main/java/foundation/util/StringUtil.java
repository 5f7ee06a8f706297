package foundation.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /**
     * The text without leading and trailing blanks; "" for null.
     */
    public static String getStringTrim(String s) {
        return s == null ? "" : s.trim();
    }
}
