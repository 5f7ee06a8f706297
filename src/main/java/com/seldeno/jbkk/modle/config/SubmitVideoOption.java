/*
 * Holds the local video path, cover image path and pixel size chosen for a submission. hasData
 * reports readiness from the two paths alone. clear returns the object to its empty state so the
 * same instance can be filled again.
 */
package com.seldeno.jbkk.modle.config;

import android.text.TextUtils;

public class SubmitVideoOption {

    private String videoPath;
    private String videoCover;
    private int videoWidth;
    private int videoHeight;

    public SubmitVideoOption() {
    }

    public SubmitVideoOption(String videoPath, String videoCover, int videoWidth, int videoHeight) {
        this.videoPath = videoPath;
        this.videoCover = videoCover;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Width and height are not checked, so a 0x0 video counts as ready once both strings are
     * non-empty, and TextUtils.isEmpty treats null and "" alike.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoCover);
    }


    /**
     * Matches the state after the no-argument constructor, after which hasData returns false.
     */
    public void clear() {
        videoPath = null;
        videoCover = null;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Prints all four fields, showing a null path or cover as the text null.
     */
    @Override
    public String toString() {
        return "SubmitVideoOption{" +
                "videoPath='" + videoPath + '\'' +
                ", videoCover='" + videoCover + '\'' +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
