/*
 * Acts as a control component of the player: the controller hands it a ControlWrapper through
 * attach and reports play states, which hide or show the cover. Taps on the whole page go through
 * that wrapper to play or pause. Visibility, player state, progress and lock changes are ignored.
 */
package com.seldeno.jbkk.widget.video.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldeno.jbkk.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Page of the vertical video feed: its cover (the child iv_thumb of the layout) shows until the
 * video plays, and a tap plays or pauses.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ControlWrapper mControlWrapper;

    public TikTokView(@NonNull Context context) {
        super(context);
        setOnClickListener(v -> togglePlay());
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> togglePlay());
    }

    public TikTokView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> togglePlay());
    }

    /**
     * A page that does not hold the player yet ignores taps.
     */
    private void togglePlay() {
        // The wrapper is set only by attach, so it is null until the controller takes this view
        // in.
        if (mControlWrapper != null) {
            mControlWrapper.togglePlay();
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        // The controller adds this view itself to its layout.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The layout must hold a view with id iv_thumb, as the result is used without a null
        // check.
        View thumb = findViewById(R.id.iv_thumb);
        switch (playState) {
            case VideoView.STATE_IDLE:
                thumb.setVisibility(VISIBLE);
                // Other states, such as paused or preparing, leave the cover as it is.
                break;
            case VideoView.STATE_PLAYING:
                thumb.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
