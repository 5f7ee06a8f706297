package com.seldeno.jbkk.widget.video.component;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.seldeno.jbkk.R;
import com.seldeno.jbkk.widget.video.VideoPlayerManager;

import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 准备播放: the cover and the start button (the player library's PrepareView). Only one video of
 * a screen plays at a time, so starting this one pauses the others.
 */
public class VideoPrepareView extends PrepareView {

    private ControlWrapper mControlWrapper;
    private VideoView mVideoView;

    public VideoPrepareView(@NonNull Context context) {
        super(context);
        findViewById(R.id.start_play).setOnClickListener(v -> {
            for (VideoView view : VideoPlayerManager.instance().getVideoViews()) {
                if (view != mVideoView) {
                    view.pause();
                }
            }
            mControlWrapper.start();
        });
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        super.attach(controlWrapper);
        mControlWrapper = controlWrapper;
    }

    public ImageView getThumb() {
        return findViewById(R.id.thumb);
    }

    /**
     * The player this view starts.
     */
    public void setVideoView(@Nullable VideoView videoView) {
        mVideoView = videoView;
    }
}
