/*
 * Pretty-prints a JSON object or array string to the debug log inside a box, with a header line
 * first and a border mark on every line.
 */
package foundation.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLog extends BaseLog {

    public static void printJson(String tag, String msg, String headString) {
        try {
            // Only a leading { or [ starts parsing, so leading whitespace or plain text skips
            // formatting; msg must be non-null.
            if (msg.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(msg);
                msg = jsonObject.toString(4);//返回格式化的json字符串，其中的数字4是缩进字符数
            } else if (msg.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(msg);
                msg = jsonArray.toString(4);
            }
        } catch (JSONException e) {
            // 解析失败时按原文输出
        }

        printLine(tag, true);
        msg = headString + LINE_SEPARATOR + msg;
        // Each line gets its own Log.d call, so the ║ border starts every row, including the
        // header.
        String[] lines = msg.split(LINE_SEPARATOR);
        for (String line : lines) {
            Log.d(tag, "║ " + line);
        }
        printLine(tag, false);

    }
}
