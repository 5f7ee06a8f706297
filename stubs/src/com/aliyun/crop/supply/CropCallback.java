// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int progress);

    void onError(int errorCode);

    void onComplete(long outputSize);

    void onCancelComplete();
}
