// Stand-in for Umeng Share (com.umeng.socialize, not served): hands the text or media to the
// platform's app as an ACTION_SEND Intent. A platform whose app is missing fails with error 2008.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMBaseMedia;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMBaseMedia media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMBaseMedia media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getPackageName());
        if (media != null) {
            media.fill(intent);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) {
                callback.onError(platform, new Throwable("2008: " + platform.getPackageName() + " is not installed"));
            }
            return;
        }
        activity.startActivity(intent);
        if (callback != null) {
            // onResult comes as soon as the platform's app has been started, not once that app
            // reports the share done as in Umeng Share, and nothing here ever calls onCancel.
            callback.onResult(platform);
        }
    }
}
