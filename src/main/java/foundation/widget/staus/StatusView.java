/*
 * Keeps at most one status view as an extra child. Each show call removes the previous status
 * view, hides or reveals every remaining child, then adds the new one. The children declared in
 * XML stay attached throughout and only change visibility, so their state survives switching to a
 * status and back. Loading adds a centred ProgressBar, error and no-network add a centred message
 * from the library's strings, and empty adds whatever view the caller passes.
 */
package foundation.widget.staus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.common.library.R;

/**
 * Shows either its content (the children declared in XML) or one status view in its place:
 * loading, empty, error or no network.
 */
public class StatusView extends FrameLayout {
    private View statusView;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showLoading() {
        show(new ProgressBar(getContext()), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showEmpty(View emptyView) {
        show(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showNoNetwork() {
        showText(R.string.base_no_network);
    }

    public void showError() {
        showText(R.string.base_load_error);
    }

    private void showText(int textRes) {
        TextView textView = new TextView(getContext());
        textView.setText(textRes);
        textView.setGravity(Gravity.CENTER);
        show(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContent() {
        show(null, null);
    }

    private void show(View view, LayoutParams params) {
        // The old status view is removed first, so the loop below only touches content children.
        if (statusView != null) {
            removeView(statusView);
        }
        // When a status view is being shown, every content child goes GONE; with null
        // (showContent), all of them become VISIBLE.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(view == null ? VISIBLE : GONE);
        }
        statusView = view;
        if (view != null) {
            // A view can have only one parent, so a caller's view still attached elsewhere is
            // detached first; otherwise addView would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, params);
        }
    }
}
