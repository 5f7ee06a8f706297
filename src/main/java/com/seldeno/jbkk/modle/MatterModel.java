/*
 * API data for one posted item, image or video, with its author, share data, media size info and
 * an expandToggle flag that starts false.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

import java.util.List;

public class MatterModel extends BaseApiModel {
    public String id;
    public String user_id;
    public int status;// 状态=1展示
    public String category_id;
    public int mediaType;//1=图片,2=视频
    public int top;
    public boolean expandToggle; //是否展开

    public boolean isTop() {
        // Only the value 1 counts as top; 0, 2 or any other number gives false.
        return top == 1;
    }

    public UserBean user;//对象
    public String intro;
    public String image;
    public List<Integer> img_info;//图片宽高
    public CircleProductModel.ImagesBean images;
    public String video_cover;
    public ShareModel share;
    public String share_num;
    public String video_file;
    public List<Long> video_img_info;
    public String video_suffix;
    public String create_time;

    public static class UserBean {
        public String avatar;
        public String nickname;
    }
}
