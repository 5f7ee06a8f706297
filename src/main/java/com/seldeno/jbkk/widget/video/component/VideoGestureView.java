package com.seldeno.jbkk.widget.video.component;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.GestureView;

/**
 * 手势: brightness, volume and seek while sliding (the player library's GestureView).
 */
public class VideoGestureView extends GestureView {

    public VideoGestureView(@NonNull Context context) {
        super(context);
    }
}
