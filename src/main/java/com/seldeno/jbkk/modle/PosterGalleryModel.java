/*
 * Holds a poster url with an optional string width and height, and derives a height-to-width ratio
 * from them.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.io.Serializable;

public class PosterGalleryModel extends BaseApiModel implements Serializable {

    private static final long serialVersionUID = 5523541341304151710L;
    public PosterSizeBean size;
    public String url;

    public double getSizeRatio() {
        // Both sides must be numeric strings; for example, w "800" and h "1200" give div(1200,
        // 800, 2). A missing or non-numeric size falls back to the fixed 1247 by 847 proportion.
        if (size != null && CommonUtils.isNumeric(size.w) && CommonUtils.isNumeric(size.h)) {
            return CommonUtils.div(Integer.valueOf(size.h), Integer.valueOf(size.w), 2);
        }
        return CommonUtils.div(1247.0, 847.0, 2);
    }

    public static class PosterSizeBean implements Serializable {
        public String w;
        public String h;
    }
}
