/*
 * Carries submission rule values (text, video, image and title sizes, and video_lang) plus error
 * fields. Two checks compare is_error and ImageOrVideo against 1.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class ProductRuleModel extends BaseApiModel {

    public String textArea;
    public boolean text;
    public int content_size;
    public boolean video;
    public int video_size;
    public long video_lang;
    public int image_size;
    public ImageBean image;
    public int title_size;
    public int is_error;
    public String error_text;
    /**
     * 1：图片只能选一张 2：只能选一种资源
     */
    public int ImageOrVideo;
    public int score;

    public static class ImageBean {

        public int max;
        public int min;
    }

    /**
     * 是否超出限制数量
     */
    public boolean overLimitCount() {
        // Only is_error 1 counts; any other value, including 0, returns false.
        return is_error == 1;
    }

    /**
     * 是否图片或视频必选其一
     */
    public boolean mustSingle() {
        // Only ImageOrVideo 1 returns true; 2 and the default 0 both return false.
        return ImageOrVideo == 1;
    }

}
