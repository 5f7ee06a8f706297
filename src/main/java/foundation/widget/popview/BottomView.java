/*
 * Wraps a Dialog built with the given theme around a layout inflated from a resource, and getView
 * hands that layout to callers so they can find and fill its children. The window is pinned to the
 * bottom and stretched to full width only in showBottomView, just before show. setAnimation can be
 * called before that to pick the enter and exit animations.
 */
package foundation.widget.popview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A layout shown as a full-width dialog at the bottom of the screen.
 */
public class BottomView {
    private final Dialog dialog;
    private final View view;

    public BottomView(Context context, int theme, int layoutRes) {
        dialog = new Dialog(context, theme);
        // Inflated with no parent, so the root element's layout_ attributes are dropped; the
        // window layout set in showBottomView decides the size.
        view = LayoutInflater.from(context).inflate(layoutRes, null);
        dialog.setContentView(view);
    }

    public void setAnimation(int animationStyle) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(animationStyle);
        }
    }

    public void showBottomView(boolean canceledOnTouchOutside) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    public void dismissBottomView() {
        // Dismisses only while showing, so calling this twice, or before showing, does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public View getView() {
        return view;
    }
}
