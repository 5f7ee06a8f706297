/*
 * Holds a feed of work posts: a count plus a list of entries. Each entry carries author, media,
 * review status, tags, engagement and follow state. WorkDynamics is a non-static inner class, so
 * every instance is tied to an enclosing WorkDynamicsModel.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.utils.CommonUtils;

import java.util.List;

public class WorkDynamicsModel extends BaseApiModel {

    public int num;
    public List<WorkDynamics> list;

    public class WorkDynamics {
        public String id;
        public String user_id;
        public String nickname;
        public String avatar;
        public String time_str;
        public String videofile;
        public String video_img;
        public int newcourse_id;
        public int task_status;//状态: 1:待审核 2:暂存 3:审核失败 4:审核成功
        public String intro;
        public List<String> photos;//对应share_poster 和img_info
        public String share_poster;
        public List<Integer> img_info;//顺序对应photos
        public List<Integer> video_img_info;
        public String comment;
        public String favour;
        /**
         * Boxed, so it can be null when absent, unlike the int fields, which default to 0.
         */
        public Double scale;
        public int favourType;
        public List<String> task_tags;
        public String positionid;
        public int task_show_type;
        public int updatetime;
        public ShareModel share;
        public int focusStatus;//0: 已关注 1： 未关注 -1：自己
        public int is_original;//1原创作品 0不是
        public int focus;//0不能关注 1：可关注
        public int is_good;//1是精品

        //是否自己
        public boolean isSelf() {
            // Passes this post's String user_id to CommonUtils.isSelf to compare it with the
            // current user.
            return CommonUtils.isSelf(user_id);
        }

    }
}
