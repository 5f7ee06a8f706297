/*
 * Extends the library's bottom bar with one extra text button for playback speed. The button is
 * created hidden and inserted in front of the full-screen button; setCourseFlag shows it. A tap
 * hides the controls and shows the given speed selection view, and each time the bar reappears it
 * reads that view's current speed text.
 */
package com.seldeno.jbkk.widget.video.component;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.seldeno.jbkk.R;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * 底部控制栏 (the player library's VodControlView: play, seek, time, full screen) with a speed
 * button before full screen on course videos, which opens the speed list.
 */
public class VideoVodControlView extends VodControlView {

    private final VideoSpeedSelectView mSpeedView;
    private final TextView mTvSpeed;

    public VideoVodControlView(@NonNull Context context, VideoSpeedSelectView speedView) {
        super(context);
        mSpeedView = speedView;
        mTvSpeed = new TextView(context);
        mTvSpeed.setText(speedView.getSpeedText());
        mTvSpeed.setTextColor(Color.WHITE);
        // Same size as the bar's time labels.
        mTvSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.dkplayer_controller_time_text_size));
        mTvSpeed.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.dkplayer_controller_icon_padding);
        mTvSpeed.setPadding(padding, 0, padding, 0);
        // Hidden until setCourseFlag(true).
        mTvSpeed.setVisibility(GONE);
        mTvSpeed.setOnClickListener(v -> {
            // mControlWrapper comes from the library's control view; the bar is hidden so the
            // speed list is not drawn under it.
            mControlWrapper.hide();
            mSpeedView.setVisibility(VISIBLE);
        });
        LinearLayout bottomContainer = findViewById(R.id.bottom_container);
        // Inserting at the full-screen button's index puts the speed button directly before it.
        bottomContainer.addView(mTvSpeed, bottomContainer.indexOfChild(findViewById(R.id.fullscreen)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Course videos offer the speed button.
     */
    public void setCourseFlag(boolean isCourse) {
        mTvSpeed.setVisibility(isCourse ? VISIBLE : GONE);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        super.onVisibilityChanged(isVisible, anim);
        if (isVisible) {
            // Refreshed on showing, so a speed picked in the speed list appears the next time the
            // bar comes up.
            mTvSpeed.setText(mSpeedView.getSpeedText());
        }
    }
}
