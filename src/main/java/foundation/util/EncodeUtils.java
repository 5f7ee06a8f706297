/*
 * Decodes a URL-encoded string by handing it to utilcode's EncodeUtils.
 */
package foundation.util;

public class EncodeUtils {

    public static String urlDecode(String input) {
        return com.blankj.utilcode.util.EncodeUtils.urlDecode(input);
    }
}
