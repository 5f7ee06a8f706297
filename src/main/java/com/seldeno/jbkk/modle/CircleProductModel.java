/*
 * One circle post with media, author, distance, like and focus data, share info and the original
 * flag. isSelf delegates the ownership check to CommonUtils with the post's user_id.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CircleProductModel extends BaseApiModel {

    /**
     * Numeric codes for the feed categories: all, nearby, focus and original.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_NEARBY = 1;
    public static final int TYPE_FOCUS = 2;
    public static final int TYPE_ORIGINAL = 3;

    public String id;
    public String user_id;
    public String photos;
    public List<Long> img_info;
    public List<Long> video_img_info;
    public String createtime;
    public String videofile;
    public String intro;
    public String video_img;
    public ImagesBean images;
    public String nickname;
    public String avatar;
    public String distance;
    public int is_good;
    public String favour;
    public int focus;

    public ShareModel share;

    public int favourType;//0:我   1：头像+我  2：头像+他人昵称+等4人赞了.他人字段多一个他人昵称

    /**
     * is_original 原创状态 1是原创 0不是原创
     */
    public int is_original;

    /**
     * True when CommonUtils matches user_id to the current user.
     */
    public boolean isSelf() {
        return CommonUtils.isSelf(user_id);
    }

    public static class ImagesBean {
        public int count;
        public List<Long> imageSize;
        public List<String> list;

        /**
         * Returns a new ArrayList copy, so callers can change it without touching list. list must
         * be non-null, since the ArrayList copy constructor throws on null.
         */
        public ArrayList<String> getPhotoList() {
            return new ArrayList<>(list);
        }

    }
}
