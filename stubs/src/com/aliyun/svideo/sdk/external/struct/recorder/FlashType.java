// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.sdk.external.struct.recorder;

public enum FlashType {
    ON, OFF
}
