package com.seldeno.jbkk.widget.video.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.CompleteView;

/**
 * 播放完成: replay, and leave full screen (the player library's CompleteView).
 */
public class VideoCompleteView extends CompleteView {

    public VideoCompleteView(@NonNull Context context) {
        super(context);
    }
}
