// Stand-in for Umeng Share (com.umeng.socialize, not served): a WeChat mini-program card; its web
// link is the fallback text, the page path and the program's id go along as extras.
package com.umeng.socialize.media;

import android.content.Intent;

public class UMMin extends UMBaseMedia {
    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void fill(Intent intent) {
        super.fill(intent);
        intent.putExtra("path", path);
        intent.putExtra("userName", userName);
    }
}
