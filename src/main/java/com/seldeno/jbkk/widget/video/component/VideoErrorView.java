package com.seldeno.jbkk.widget.video.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.ErrorView;

/**
 * 播放出错: tap to retry (the player library's ErrorView).
 */
public class VideoErrorView extends ErrorView {

    public VideoErrorView(@NonNull Context context) {
        super(context);
    }
}
