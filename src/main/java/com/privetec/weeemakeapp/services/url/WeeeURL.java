/*
 * Holds the web addresses the app opens for its help and guide pages. The two resource-based
 * values are read once, when the class is first loaded; the other three are fixed text.
 */
package com.privetec.weeemakeapp.services.url;

import com.privetec.weeemakeapp.R;
import com.privetec.weeemakeapp.utils.ContextUtil;

public class WeeeURL {

    public static String faq = ContextUtil.getString(R.string.url_faq);

    public static String howToPlay = "https://www.robot-guide.example/wap/introduce/setting.html";

    public static String quickGuide = ContextUtil.getString(R.string.url_start);

    public static String calnerenGuide = "https://www.robot-guide.example/wap/introduce/index.html";

    public static String controlGuide = "https://www.robot-guide.example/kk/sm.html";
}
