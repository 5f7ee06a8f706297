// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.qupai.editor;

import android.content.Context;
import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

/** Plays a project and composes it, with its effects, into a new video. Stream times are in microseconds. */
public interface AliyunIEditor {
    /** Returns 0, or an AliyunErrorCode. */
    int init(SurfaceView surfaceView, Context context);

    void play();

    void pause();

    void resume();

    void replay();

    void seek(long time);

    boolean isPlaying();

    boolean isPaused();

    long getCurrentStreamPosition();

    long getStreamDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setVolume(int volume);

    void setFillBackgroundColor(int color);

    void setDisplayMode(VideoDisplayMode mode);

    /** A bean with an empty path removes the filter. */
    int applyFilter(EffectBean effect);

    /** Size and position are fractions of the surface. */
    int applyWaterMark(String imagePath, float sizeX, float sizeY, float posX, float posY);

    AliyunISourcePartManager getSourcePartManager();

    void applySourceChange();

    AliyunICanvasController obtainCanvasController(Context context, int width, int height);

    /** Returns 0 and reports the result to the callback, or returns an AliyunErrorCode. */
    int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack callBack);

    void onDestroy();
}
