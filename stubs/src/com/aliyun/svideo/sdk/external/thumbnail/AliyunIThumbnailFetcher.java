// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/** Cuts frames out of videos. Times are in ms on the sources laid end to end. */
public interface AliyunIThumbnailFetcher {

    enum CropMode { Mediate }

    interface OnThumbnailCompletion {
        /** The bitmap is null when there is no frame at that time. */
        void onThumbnailReady(Bitmap frameBitmap, long time);

        void onError(int errorCode);
    }

    void addVideoSource(String path);

    /** Adds the part of a source from startTime to endTime; overlap is the time shared with the previous source. */
    void addVideoSource(String path, long startTime, long endTime, long overlap);

    /** Adds the clips of an editor project. */
    void fromConfigJson(String projectPath);

    void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    long getTotalDuration();

    void requestThumbnailImage(long[] times, OnThumbnailCompletion completion);

    void release();
}
