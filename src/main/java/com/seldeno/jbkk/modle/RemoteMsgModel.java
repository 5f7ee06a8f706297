/*
 * Holds one notification record and offers null-tolerant readers over its nested content. Each
 * reader walks from content to user, media or task and returns a fallback (empty string, false or
 * 0) as soon as a link or the final value is null, so callers need no nesting checks.
 * setTargetFocusStatusCode is the only writer.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.BaseApiModel;

public class RemoteMsgModel extends BaseApiModel {

    public String id;
    public String user_id;
    public String title;
    public String link;
    public int type;// 1.小程序公告，2.活动通知 3.众筹教学 4.众筹课程审核  5.写作课与我交互 6.写作课点赞评论量 7.写作课评价内容审核 8.写作课作品通知 9.新用户邀请函通知 10.开班通知 11.导读通知
    public String th_id;
    public String th_type;// user(用户)，task(任务)
    /**
     * May be null; every getter below guards against that.
     */
    public MsgContentBean content;
    public int is_read;
    public String createtime;

    public static class MsgContentBean {
        public MsgUserBean user;
        public MsgMediaBean media;
        public MsgTaskBean task;
    }

    public static class MsgUserBean {
        public String user_id;
        public String avatar;
        public String nickname;
        public int focus_status;//0 未关注   1 已关注   2 互相关注
    }

    public static class MsgMediaBean {
        public MsgMediaDataBean video;
        public MsgMediaDataBean image;
    }

    public static class MsgMediaDataBean {
        public String cover;
        public String url;
    }

    public static class MsgTaskBean {
        public String id;
        public String dec;
        public int status;//1 显示有接口返回的dec   0  dec值无法展示   显示 “课程内容已改版，不建议引用”
    }

    /**
     * getTargetName : 关注目标名称
     */
    public String getTargetName() {
        String nickname = "";
        if (content != null && content.user != null && content.user.nickname != null) {
            nickname = content.user.nickname;
        }
        return nickname;
    }

    /**
     * getTargetAvatar : 关注目标头像
     */
    public String getTargetAvatar() {
        String avatar = "";
        if (content != null && content.user != null && content.user.avatar != null) {
            avatar = content.user.avatar;
        }
        return avatar;
    }

    /**
     * getTargetUserId : 关注目标ID
     */
    public String getTargetUserId() {
        String userId = "";
        if (content != null && content.user != null && content.user.user_id != null) {
            userId = content.user.user_id;
        }
        return userId;
    }

    /**
     * getTargetFocusStatus : 关注目标状态
     */
    public boolean getTargetFocusStatus() {
        // Only focus_status 1 counts; a value of 2 returns false here, while
        // getTargetFocusStatusCode passes 2 through.
        boolean focusStatus = false;
        if (content != null && content.user != null && content.user.focus_status == 1) {
            focusStatus = true;
        }
        return focusStatus;
    }

    /**
     * getTargetFocusStatusCode : 关注目标状态
     */
    public int getTargetFocusStatusCode() {
        // Returns the raw focus_status, or 0 when content or user is null, which equals the
        // unfollowed code.
        int focusStatus = 0;
        if (content != null && content.user != null) {
            focusStatus = content.user.focus_status;
        }
        return focusStatus;
    }

    /**
     * setTargetFocusStatusCode : 关注目标状态
     */
    public void setTargetFocusStatusCode(int focusStatus) {
        // With no user block, the new status is dropped silently, so a later
        // getTargetFocusStatusCode still returns 0.
        if (content != null && content.user != null) {
            content.user.focus_status = focusStatus;
        }
    }

    /**
     * getProductImage : 作品图片
     */
    public String getProductImage() {
        String imageUrl = "";
        // Reads only the image entry's url; the video entry is not consulted.
        if (content != null && content.media != null && content.media.image != null && content.media.image.url != null) {
            imageUrl = content.media.image.url;
        }
        return imageUrl;
    }

    /**
     * getProductVideoCover : 作品视频封面
     */
    public String getProductVideoCover() {
        String videoUrl = "";
        // Reads the video entry's cover, not its url, so a message with only a video url returns
        // an empty string.
        if (content != null && content.media != null && content.media.video != null && content.media.video.cover != null) {
            videoUrl = content.media.video.cover;
        }
        return videoUrl;
    }

    /**
     * getTaskId : 任务ID
     */
    public String getTaskId() {
        String taskId = "";
        if (content != null && content.task != null && content.task.id != null) {
            taskId = content.task.id;
        }
        return taskId;
    }

    /**
     * getTaskStatus : 任务状态
     */
    public boolean getTaskStatus() {
        boolean taskStatus = false;
        // Status 0 and a missing task both return false.
        if (content != null && content.task != null && content.task.status == 1) {
            taskStatus = true;
        }
        return taskStatus;
    }

    /**
     * getTaskIntro : 任务简介
     */
    public String getTaskIntro() {
        String taskIntro = "";
        // Returns dec even when the task status is 0; pairing it with getTaskStatus is left to the
        // caller.
        if (content != null && content.task != null && content.task.dec != null) {
            taskIntro = content.task.dec;
        }
        return taskIntro;
    }

}
