/*
 * Banner item data; type "1" makes the adapter build a video page, and anything else builds an
 * image page.
 */
package com.seldeno.jbkk.widget.banner;

public class Advance {
    public Advance(String frontCoverPath, String path, String type) {
        this.frontCoverPath = frontCoverPath;
        this.path = path;
        this.type = type;
    }

    public String frontCoverPath;
    public String path;
    public String type;
}
