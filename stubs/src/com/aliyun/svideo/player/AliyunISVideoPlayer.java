// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.player;

import android.content.Context;
import android.view.Surface;

/** Plays one video. seek takes ms; getCurrentPosition returns microseconds. */
public interface AliyunISVideoPlayer {
    void init(Context context);

    void setPlayerCallback(PlayerCallback callback);

    void setDisplay(Surface surface);

    void setDisplaySize(int width, int height);

    void setSource(String path);

    void seek(long time);

    void resume();

    void pause();

    void stop();

    void release();

    long getCurrentPosition();
}
