/*
 * Each method hands on to the utilcode library, which reads app-wide display metrics, so no
 * Context is passed; dp2px converts dp to pixels.
 */
package foundation.util;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * Sizes without a context; handed on to utilcode.
 */
public class DimensUtils {

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }
}
