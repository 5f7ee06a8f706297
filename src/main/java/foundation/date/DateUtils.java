package foundation.date;

import com.blankj.utilcode.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats a timestamp given as text, in seconds (10 digits or fewer, as the server sends) or
     * in milliseconds; "" when the text is no number.
     */
    public static String timestamp2Date(String timestamp, String pattern) {
        long time;
        try {
            time = Long.parseLong(timestamp.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        if (timestamp.trim().length() <= 10) {
            time *= 1000;
        }
        return TimeUtils.millis2String(time, pattern);
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
