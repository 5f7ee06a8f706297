// Stand-in for the Aliyun short-video SDK (not served; it drives a camera and a renderer, which are not rebuilt).
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.MediaType;

/** A media file placed on the editor's timeline. */
public abstract class AliyunClip {
    protected String source;

    public String getSource() {
        return source;
    }

    public abstract MediaType getMediaType();
}
