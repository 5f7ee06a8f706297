package com.seldeno.jbkk.widget.video;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 视频播放器: remembers the URL it was given and shows its controller to the screen. Every
 * instance registers with {@link VideoPlayerManager} when it is made and when it starts, so the
 * screen can pause, release and pass back presses to all the players it shows.
 */
public class StandardVideoView extends VideoView {

    private String displayUrl = "";

    public StandardVideoView(Context context) {
        super(context);
        VideoPlayerManager.instance().addVideoView(this);
    }

    public StandardVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        VideoPlayerManager.instance().addVideoView(this);
    }

    public StandardVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        VideoPlayerManager.instance().addVideoView(this);
    }

    @Override
    public void setUrl(String url, Map<String, String> headers) {
        displayUrl = url == null ? "" : url;
        super.setUrl(url, headers);
    }

    @Override
    public void start() {
        // A release by the manager forgets the view; starting it again registers it again.
        VideoPlayerManager.instance().addVideoView(this);
        super.start();
    }

    /**
     * The URL last handed to setUrl, "" before any.
     */
    public String getDisplayUrl() {
        return displayUrl;
    }

    public BaseVideoController getVideoController() {
        return mVideoController;
    }
}
