/*
 * Holds a response envelope of msg, code, time and a DataEntity with one chapter's task details,
 * and also sends the task detail request. Both getHomeworkPass overloads build a BaseRestApi for
 * API_TASK_DETAIL and store it in the inherited baseRestApi field. They then hand it, with
 * restApiCallback, to ApiHelper.callApi. The envelope fields are private and reached only through
 * their setters and getters.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import java.util.List;

public class MineDetailModle extends BaseApiModel {

    private String msg;
    private int code;
    private DataEntity data;
    private String time;

    public MineDetailModle(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    public MineDetailModle() {
        super();
    }

    //单节详情
    public void getHomeworkPass(Integer chapter_id) {
        // Sends the same request as HomeworkModel.getHomeworkPass: chapter_id 3 gives
        // ?chapter_id=3.
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_DETAIL + "?chapter_id=" + chapter_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //单节详情
    public void getHomeworkPass(Integer chapter_id, int task_id) {
        // Adds task_id after chapter_id: chapter_id 3 with task_id 8 gives
        // ?chapter_id=3&task_id=8. An int task_id of 0 is still sent as 0.
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_DETAIL + "?chapter_id=" + chapter_id+"&task_id="+task_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataEntity getData() {
        return data;
    }

    public String getTime() {
        return time;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing MineDetailModle
     * and must be created from one, as outer.new DataEntity().
     */
    public class DataEntity {

        private int expiretime;
        private int createtime;
        /**
         * outline_id and period_id are Strings here, while chapter_id, id and user_id are ints, so
         * compare each with the matching type.
         */
        private String outline_id;
        private String period_id;
        private String video;
        /**
         * photos is a list of strings, while video is a single string.
         */
        private List<String> photos;
        private int user_id;
        private String intro;
        private int id;
        private int chapter_id;
        private String status_text;
        private int updatetime;
        private String status;

        public void setExpiretime(int expiretime) {
            this.expiretime = expiretime;
        }

        public void setCreatetime(int createtime) {
            this.createtime = createtime;
        }

        public void setOutline_id(String outline_id) {
            this.outline_id = outline_id;
        }

        public void setVideo(String video) {
            this.video = video;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setChapter_id(int chapter_id) {
            this.chapter_id = chapter_id;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public void setPeriod_id(String period_id) {
            this.period_id = period_id;
        }

        public void setUpdatetime(int updatetime) {
            this.updatetime = updatetime;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getExpiretime() {
            return expiretime;
        }

        public int getCreatetime() {
            return createtime;
        }

        public String getOutline_id() {
            return outline_id;
        }

        public String getVideo() {
            return video;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this entity.
         */
        public List<String> getPhotos() {
            return photos;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getIntro() {
            return intro;
        }

        public int getId() {
            return id;
        }

        public int getChapter_id() {
            return chapter_id;
        }

        public String getStatus_text() {
            return status_text;
        }

        public String getPeriod_id() {
            return period_id;
        }

        public int getUpdatetime() {
            return updatetime;
        }

        public String getStatus() {
            return status;
        }
    }
}
