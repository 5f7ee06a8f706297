// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.recorder;

import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/** Records clips from the camera and joins them into one video. */
public interface AliyunIRecorder {
    void setDisplayView(SurfaceView view);

    void setRecordCallback(RecordCallback callback);

    void setOutputPath(String path);

    /** Output size and encoder settings. */
    void setVideoParam(AliyunVideoParam param);

    void setCamera(CameraType type);

    void setLight(FlashType type);

    /** 0 turns beautifying off. */
    void setBeautyLevel(int level);

    void setMute(boolean mute);

    /** Recording stops by itself when the kept clips reach this length, in ms; 0 for no limit. */
    void setMaxDuration(int maxDuration);

    /** Recording speed: at 2 a second of recording makes half a second of video. */
    void setRate(float rate);

    /** 0 to 1. */
    void setZoom(float zoom);

    /** Fractions of the preview's width and height. */
    void setFocus(float x, float y);

    /** Degrees the picture is turned, 0, 90, 180 or 270. */
    void setRotation(int rotation);

    int startPreview();

    void stopPreview();

    void startRecording();

    void stopRecording();

    /** Joins the kept clips into the output file. */
    void finishRecording();

    void deleteLastPart();

    /** The length of the kept clips, in ms. */
    long getDuration();

    void takePicture();

    void destroy();
}
