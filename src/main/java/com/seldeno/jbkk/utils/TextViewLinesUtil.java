package com.seldeno.jbkk.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

/**
 * Measures a TextView's text at a given width before it is laid out.
 */
public class TextViewLinesUtil {

    /**
     * True when the text, laid out at maxWidth, does not fit in the view's maxLines.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasEllipsis(TextView tv, int maxWidth) {
        CharSequence text = tv.getText();
        int maxLines = tv.getMaxLines();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), tv.getPaint(), width(tv, maxWidth))
                .setLineSpacing(tv.getLineSpacingExtra(), tv.getLineSpacingMultiplier())
                .setIncludePad(tv.getIncludeFontPadding())
                .setMaxLines(maxLines)
                .setEllipsize(TextUtils.TruncateAt.END)
                .build();
        int lastLine = layout.getLineCount() - 1;
        return lastLine >= 0 && layout.getEllipsisCount(lastLine) > 0;
    }

    /**
     * The whole text laid out at maxWidth, with no line limit.
     */
    public static StaticLayout getTextStaticLayout(TextView tv, int maxWidth) {
        return new StaticLayout(tv.getText(), tv.getPaint(), width(tv, maxWidth), Layout.Alignment.ALIGN_NORMAL,
                tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), tv.getIncludeFontPadding());
    }

    // The text's own width: the view's width less its padding.
    private static int width(TextView tv, int maxWidth) {
        return Math.max(maxWidth - tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight(), 0);
    }
}
