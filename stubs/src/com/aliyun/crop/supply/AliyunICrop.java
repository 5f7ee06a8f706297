// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.crop.supply;

/** Crops videos; the app asks it only for durations. */
public interface AliyunICrop {
    void setCropCallback(CropCallback callback);

    /** In microseconds; 0 when the file cannot be read. */
    long getVideoDuration(String path);

    void dispose();
}
