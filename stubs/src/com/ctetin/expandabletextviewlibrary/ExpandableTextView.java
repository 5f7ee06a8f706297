// Stand-in for ExpandableTextView (com.ctetin.expandabletextviewlibrary), which no registry serves:
// a text shown cut to 4 lines with an ellipsis; a tap on a cut (or expanded) text reports expand /
// contract to the listener and, when asked to, shows it whole or cut again. Written from the app's
// calls.
package com.ctetin.expandabletextviewlibrary;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExpandableTextView extends TextView {
    private static final int CONTRACTED_LINES = 4;

    private boolean expanded;
    private boolean needRealExpandOrContract = true;
    private OnExpandOrContractClickListener listener;

    public enum StatusType {
        STATUS_EXPAND,
        STATUS_CONTRACT
    }

    public interface OnExpandOrContractClickListener {
        void onClick(StatusType type);
    }

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(CONTRACTED_LINES);
        setOnClickListener(v -> onTextClick());
    }

    public void setContent(String content) {
        expanded = false;
        setMaxLines(CONTRACTED_LINES);
        setText(content);
    }

    /** needRealExpandOrContract false: a tap only reports, the text stays as it is. */
    public void setExpandOrContractClickListener(OnExpandOrContractClickListener listener, boolean needRealExpandOrContract) {
        this.listener = listener;
        this.needRealExpandOrContract = needRealExpandOrContract;
    }

    private boolean isCut() {
        Layout layout = getLayout();
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    private void onTextClick() {
        if (!expanded && !isCut()) return;
        StatusType type = expanded ? StatusType.STATUS_CONTRACT : StatusType.STATUS_EXPAND;
        if (needRealExpandOrContract) {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : CONTRACTED_LINES);
        }
        if (listener != null) listener.onClick(type);
    }
}
