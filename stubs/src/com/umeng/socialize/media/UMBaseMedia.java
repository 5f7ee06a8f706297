// Stand-in for Umeng Share (com.umeng.socialize, not served): what every shared medium has (a
// link, title, description and thumbnail), written into the share Intent.
package com.umeng.socialize.media;

import android.content.Intent;

public abstract class UMBaseMedia {
    protected final String url;
    protected String title;
    protected String description;
    protected UMImage thumb;

    protected UMBaseMedia(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /** A link card: the link as text, the title as subject, the thumbnail as stream. */
    public void fill(Intent intent) {
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (description != null) {
            intent.putExtra(Intent.EXTRA_TITLE, description);
        }
        if (thumb != null) {
            intent.putExtra(Intent.EXTRA_STREAM, thumb.toUri());
        }
    }
}
