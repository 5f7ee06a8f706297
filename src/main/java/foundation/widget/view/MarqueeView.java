/*
 * Turns each string into a single-line, end-ellipsized TextView child of the flipper. Once
 * flipping starts, the flipper fades to the next child every 3000 ms. Calling startWithList again
 * stops flipping and discards the old lines before adding new ones. Each line's click handler
 * reports that line's index and view to whichever listener is set at the time of the tap.
 */
package foundation.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one line of a list at a time, moving to the next every few seconds; a tap reports the
 * line shown.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    public void startWithList(List<? extends CharSequence> notices) {
        // Stopping first means a new list with one line, or none, does not keep flipping from an
        // earlier call.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after startWithList still receives
                // clicks.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, textView);
                }
            });
            addView(textView);
        }
        // A single line stays put, and an empty list never starts the timer.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
