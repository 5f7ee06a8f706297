// Stand-in for Umeng Share (com.umeng.socialize, not served): a web page card.
package com.umeng.socialize.media;

public class UMWeb extends UMBaseMedia {
    public UMWeb(String url) {
        super(url);
    }
}
