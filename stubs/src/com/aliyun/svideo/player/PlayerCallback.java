// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.player;

public interface PlayerCallback {
    void onError(int errorCode);

    void onPlayComplete();

    /** The size of the video, once its source is read. */
    void onDataSize(int videoWidth, int videoHeight);
}
