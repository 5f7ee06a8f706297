// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.recorder;

import android.graphics.Bitmap;

/** Recorder events, delivered on the main thread. Durations are in ms. */
public interface RecordCallback {
    /** The length of the clip being recorded. */
    void onProgress(long clipDuration);

    /** A clip ended; it is kept when valid. */
    void onComplete(boolean validClip, long clipDuration);

    /** The kept clips were joined into the output file. */
    void onFinish(String outputPath);

    void onPictureBack(Bitmap bitmap);

    void onError(int errorCode);
}
