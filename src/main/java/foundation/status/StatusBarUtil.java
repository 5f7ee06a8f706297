package foundation.status;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.BarUtils;

/**
 * Pages drawn under the status bar; handed on to utilcode's BarUtils.
 */
public class StatusBarUtil {

    /**
     * Makes the status bar see-through over the page (darkened by alpha, 0..255) and moves
     * needOffsetView, if any, below it.
     */
    public static void setTranslucentForImageView(Activity activity, int alpha, View needOffsetView) {
        BarUtils.transparentStatusBar(activity);
        if (alpha > 0) {
            BarUtils.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
        }
        if (needOffsetView != null) {
            BarUtils.addMarginTopEqualStatusBarHeight(needOffsetView);
        }
    }

    /**
     * Adds the status bar's height to the view's top margin (once).
     */
    public static void setMargin(Activity activity, View view) {
        BarUtils.addMarginTopEqualStatusBarHeight(view);
    }
}
