// Stand-in for Umeng Share (com.umeng.socialize, not served): a video link card.
package com.umeng.socialize.media;

public class UMVideo extends UMBaseMedia {
    public UMVideo(String url) {
        super(url);
    }
}
