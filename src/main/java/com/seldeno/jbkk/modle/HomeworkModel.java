/*
 * Serves both as the data for one homework or lesson item and as a request maker for the course
 * outline, period, chapter and task endpoints. Each request method builds a BaseRestApi from a
 * SeverUrl constant plus a query string and stores it in the inherited baseRestApi field. It then
 * passes that request, with the inherited restApiCallback, to ApiHelper.callApi. The callback
 * handed to the ICallback1 constructor is the one passed on every call, and each new call replaces
 * the stored request.
 */
package com.seldeno.jbkk.modle;

import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseApiModel;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;

import foundation.callback.ICallback1;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkModel extends BaseApiModel {
    public int outline_id;

    public long expiretime;

    public String title;

    public String image;
    public String name;
    public int task_id;
    public int id;
    public String text;
    public String desc;//个人课作业时间

    public String file;

    public String intro;
    public int status;
    public String status_text; //完成状态关键字

    public int period_id;
    public int weigh;

    /**
     * A boxed Boolean that starts as false, so it is non-null unless something reassigns it.
     */
    public Boolean isSelect = false;

    public HomeworkModel() {
    }

    public HomeworkModel(ICallback1<BaseRestApi> restApiCallback) {
        super(restApiCallback);
    }

    //大课任务列表
    public void getDaGangList(Integer section, Integer page, Integer pagesize) {
        // With section 2, page 1 and pagesize 10 the query is ?section=2&page=1&pagesize=10. A
        // null Integer would be written as the text null.
        baseRestApi = new BaseRestApi(SeverUrl.API_COURSE_OUTLINE + "?section=" + section + "&page="+page +"&pagesize=" + pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //作业页面课时列表
    public void getZuoYeList(int oid, int status, Integer page, Integer pagesize) {
        // status goes last, after paging: oid 5, page 1, pagesize 20 and status 0 give
        // ?oid=5&page=1&pagesize=20&status=0.
        baseRestApi = new BaseRestApi(SeverUrl.API_COURSE_PERIOD + "?oid=" + oid + "&page=" + page + "&pagesize=" + pagesize + "&status=" + status, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //作业页面动态课时列表
    public void getActiveZuoYeList(Integer page, Integer pagesize) {
        baseRestApi = new BaseRestApi(SeverUrl.API_DYNAMIC_TASK+"?page="+page+"&pagesize="+pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //课程详情章节列表
    public void getZhangJieList(int pid) {
        baseRestApi = new BaseRestApi(SeverUrl.API_COURSE_CHAPTER + "?pid=" + pid, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //获取单章节
    public void getZhangJieDetail(int cid) {
        baseRestApi = new BaseRestApi(SeverUrl.API_COURSE_DETAIL + "?cid=" + cid, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //领取某节任务 开始解锁
    public void toUnLock(int chapter_id) {
        // Starts the task for one chapter. isLock below checks the same chapter_id through
        // API_TASK_CHECK.
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_START + "?chapter_id=" + chapter_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //个人中心作业列表
    public void mineHomeworkList(Integer page, Integer pagesize) {
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_INDEX + "?page="+page+"&pagesize="+pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //个人中心某课程下的作业课时
    public void mineHomeworkKeShiList(Integer outline_id, Integer page, Integer pagesize) {
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_PERIOD + "?outline_id=" + outline_id +"&page="+page+"&pagesize="+pagesize, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //个人中心作业课时列表
    public void mineHomeworkZhangJieList(Integer period_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_CHAPTER + "?period_id=" + period_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //提交作业
    public void homeWorkSubmit(Integer tid, String intro, String photos, String video) {
        // Uses the single-argument BaseRestApi form and sends the fields as a JSON object instead
        // of a query string.
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_SUBMIT);
        JSONObject obj = new JSONObject();
        try {
            // Android's JSONObject.put removes a key whose value is null, so a null tid, intro,
            // photos or video is left out of the body rather than sent as null.
            obj.put("tid", tid);
            obj.put("intro", intro);
            obj.put("photos", photos);
            obj.put("video", video);
            baseRestApi.setJsonObject(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //课时预览
    public void zhangJieYuLan(Integer period_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_COURSE_PREVIEW + "?period_id=" + period_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //是否解锁
    public void isLock(Integer chapter_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_CHECK + "?chapter_id=" + chapter_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }

    //单节详情
    public void getHomeworkPass(Integer chapter_id) {
        // Same endpoint and parameter as the one-argument MineDetailModle.getHomeworkPass.
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_DETAIL + "?chapter_id=" + chapter_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
    //课时详情显示审核不通过原因
    public void getReason(Integer period_id) {
        baseRestApi = new BaseRestApi(SeverUrl.API_TASK_CHECKINFO + "?period_id=" + period_id, false, "");
        ApiHelper.callApi(baseRestApi, restApiCallback);
    }
}
