/*
 * Draws a selection over a strip and lets the user drag its two edges, each stored as a progress
 * from 0 to 100. A touch down picks the nearer thumb if it lies within two thumb widths. Each move
 * maps the finger's x to progress and moves that thumb, and up or cancel ends the drag. The
 * listener hears the start, each change, any held move and the end. Moves keep the thumbs at least
 * progressMinDiff apart, and a yellow marker can show the play position over the strip.
 */
package com.calneren.record.widget.slice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪滑块：左右两个滑块在 0..100 的刻度上选出一段，两者至少相隔 progressMinDiff。
 * 滑块 0 为左，1 为右。
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void seekBarValueChanged(float leftThumb, float rightThumb, int whichSide);

        void onSeekStart();

        void onSeekEnd();

        /** The drag hit the shortest allowed selection and was held there. */
        void onNoneArea();
    }

    private static final int MAX = 100;
    private static final int NONE = -1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private SeekBarChangeListener listener;
    private int leftProgress = 0;
    private int rightProgress = MAX;
    private int progressMinDiff = 0;
    private boolean frameProgressShown;
    private float frameProgress;
    private int touchedThumb = NONE;

    public VideoSliceSeekBar(Context context) {
        this(context, null);
    }

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp in pixels; it sets both the drawn thumb width and the reach of a touch.
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    /** Puts both thumbs back at the ends. */
    public void init() {
        leftProgress = 0;
        rightProgress = MAX;
        invalidate();
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgressMinDiff() {
        return progressMinDiff;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        // Clamped to 0..100, so the gap can't exceed the whole range.
        this.progressMinDiff = Math.min(MAX, Math.max(0, progressMinDiff));
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = Math.max(0, Math.min(leftProgress, MAX));
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = Math.max(0, Math.min(rightProgress, MAX));
    }

    public void showFrameProgress(boolean show) {
        frameProgressShown = show;
    }

    /** The play position as a fraction of the whole video. */
    public void setFrameProgress(float progress) {
        frameProgress = progress;
        invalidate();
    }

    private float toX(int progress) {
        // Progress to pixels: 43 on a 1000-pixel view gives 430.
        return getWidth() * progress / (float) MAX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float toLeft = Math.abs(event.getX() - toX(leftProgress));
                float toRight = Math.abs(event.getX() - toX(rightProgress));
                // A touch farther than two thumb widths from both thumbs is refused, so no drag
                // follows; at density 2 the reach is 48 pixels.
                if (Math.min(toLeft, toRight) > thumbWidth * 2) return false;
                // Ties go to the right thumb, so thumbs at the same spot are dragged as the right
                // one.
                touchedThumb = toLeft < toRight ? 0 : 1;
                if (listener != null) listener.onSeekStart();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchedThumb == NONE) return false;
                // x is clamped to the view and scaled with rounding: 437 on a 1000-pixel view
                // gives 44. The width floor of 1 avoids a division by zero before layout.
                moveThumb(Math.round(Math.max(0, Math.min(event.getX(), getWidth())) * MAX / Math.max(1, getWidth())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchedThumb == NONE) return false;
                touchedThumb = NONE;
                if (listener != null) listener.onSeekEnd();
                return true;
            default:
                // Other actions are claimed only during a drag.
                return touchedThumb != NONE;
        }
    }

    private void moveThumb(int progress) {
        boolean held;
        if (touchedThumb == 0) {
            // Left thumb: if the gap would drop under the minimum, the thumb stops at right minus
            // the minimum but not below 0; with right at 60 and a minimum of 20, a move to 50
            // gives 40.
            held = rightProgress - progress < progressMinDiff;
            leftProgress = held ? Math.max(0, rightProgress - progressMinDiff) : progress;
        } else {
            held = progress - leftProgress < progressMinDiff;
            // Right thumb, mirrored: held at left plus the minimum but not above 100.
            rightProgress = held ? Math.min(MAX, leftProgress + progressMinDiff) : progress;
        }
        if (listener != null) {
            // A held move reports onNoneArea before the usual value change.
            if (held) listener.onNoneArea();
            listener.seekBarValueChanged(leftProgress, rightProgress, touchedThumb);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        float height = getHeight();
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, height, paint);
        canvas.drawRect(right, 0, getWidth(), height, paint);
        paint.setColor(Color.WHITE);
        // Thumb bars are capped at the other edge, so they don't cross a narrow selection.
        canvas.drawRect(left, 0, Math.min(left + thumbWidth, right), height, paint);
        canvas.drawRect(Math.max(right - thumbWidth, left), 0, right, height, paint);
        canvas.drawRect(left, 0, right, thumbWidth / 4, paint);
        canvas.drawRect(left, height - thumbWidth / 4, right, height, paint);
        if (frameProgressShown) {
            // The marker's x is a fraction of the width: 0.25 on 1000 pixels is 250.
            float x = getWidth() * frameProgress;
            paint.setColor(Color.YELLOW);
            canvas.drawRect(x - thumbWidth / 6, 0, x + thumbWidth / 6, height, paint);
        }
    }
}
