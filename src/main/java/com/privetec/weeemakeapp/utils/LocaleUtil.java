/*
 * Compares only the language of the default locale, so zh-CN and zh-TW both count as Chinese.
 */
package com.privetec.weeemakeapp.utils;

import java.util.Locale;

public class LocaleUtil {

    public static boolean isChinese() {
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }
}
