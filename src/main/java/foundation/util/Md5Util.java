package foundation.util;

import com.blankj.utilcode.util.EncryptUtils;

public class Md5Util {

    /**
     * The MD5 of the text as 32 lower-case hex digits.
     */
    public static String getMD5Str(String s) {
        return EncryptUtils.encryptMD5ToString(s).toLowerCase();
    }
}
