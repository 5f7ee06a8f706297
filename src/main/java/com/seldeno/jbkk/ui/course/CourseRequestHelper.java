/*
 * Turns course-related client actions into server requests. Each public method copies its
 * arguments into a fresh HttpParams under the server's field names and builds a BaseRestApi with
 * ApiHelper.createPostApi. The target is one SeverUrl endpoint, or a URL the caller passes in. The
 * request then goes with the caller's ICallback1 to ApiHelper.callApi, so results reach the caller
 * only through that callback. The single instance comes from a nested holder class and keeps no
 * per-request state, so this class imposes no call order. Only the favour request checks the login
 * state first, and only the share-statistics, series-progress and play-progress requests pass an
 * extra false argument to callApi.
 */
package com.seldeno.jbkk.ui.course;

import com.blankj.utilcode.util.LogUtils;
import com.lzy.okgo.model.HttpParams;
import com.seldeno.jbkk.api.ApiHelper;
import com.seldeno.jbkk.api.BaseRestApi;
import com.seldeno.jbkk.api.SeverUrl;
import com.seldeno.jbkk.main.AppContext;
import com.seldeno.jbkk.main.JumpActivityManager;

import foundation.callback.ICallback1;

/**
 * Holds nothing but a constant and stateless request methods, so one shared instance serves every
 * caller; the private constructor leaves getInstance as the only way to reach it.
 */
public class CourseRequestHelper {

    public static final int COMMENT_PAGE_SIZE = 10;

    /**
     * Returns the object held by InnerClass, so every call gets the same instance.
     */
    public static CourseRequestHelper getInstance() {
        return InnerClass.instance;
    }

    private CourseRequestHelper() {

    }

    private static class InnerClass {

        /**
         * Java initializes InnerClass once, and only when this field is first read from
         * getInstance, so the instance is created lazily on first use and exactly once.
         */
        private static final CourseRequestHelper instance = new CourseRequestHelper();
    }

    /**
     * Sends an empty parameter set, so API_COURSE_INDEX alone picks what comes back, and the reply
     * reaches the caller only through restApiCallback.
     */
    public void requestCourseIndex(ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_COURSE_INDEX, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    //-----------------------------新版课程api--------------------------------------

    /**
     * 课程分类列表
     */
    public void requestCourseSelect(ICallback1<BaseRestApi> restApiCallback) {
        // Sends no fields. It targets API_NEW_COURSE_SELECT, a different endpoint from
        // requestCourseList, even though both carry the same doc line.
        HttpParams params = new HttpParams();
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_SELECT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程分类列表
     */
    public void requestCourseList(int page, String data, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // page and data pass through without checks; data is a single string, so any structure it
        // carries must already be encoded by the caller.
        params.put("page", page);
        params.put("data", data);
        // Logs the raw data string at debug level before sending, so the exact filter sent to the
        // list endpoint shows in the log.
        LogUtils.d("requestCourseList data:" + data);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程详情
     */
    public void requestCourseInfo(String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The course id goes out under cid, the same key requestCoursePart uses for it.
        params.put("cid", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_DETAIL, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程期数
     */
    public void requestCoursePart(String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Same request shape as requestCourseInfo; only the endpoint differs, so both can be sent
        // with one course id.
        params.put("cid", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_PARTS, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程优秀作品
     */
    public void requestCourseExcellentProduct(String cid, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The cid parameter is sent under the key tid, not cid. For example, cid "7" and page 2
        // send tid=7 and page=2.
        params.put("tid", cid);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_EXCELLENT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程最新作品
     */
    public void requestCourseLatestProduct(String cid, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Matches the excellent-works request field for field; only the endpoint constant differs.
        params.put("tid", cid);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_COURSE_LATEST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 作品详情
     *
     * @param pid              作品id
     */
    public void requestProductInfo(String pid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The work id travels as task_id, the key the favour request also uses for it.
        params.put("task_id", pid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_TASK_DETAIL, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    /**
     * 作品点赞，未登录时跳转到登录页
     */
    public void requestProductFavour(String pid, int type, ICallback1<BaseRestApi> restApiCallback) {
        // Without a login, this opens the login screen and returns before any request is built.
        // restApiCallback is then never invoked, so a caller that waits for it to clear a loading
        // state would keep waiting.
        if (!AppContext.getInstance().isLogin()) {
            JumpActivityManager.getInstance().toLoginActivity();
            return;
        }
        HttpParams params = new HttpParams();
        params.put("task_id", pid);
        // type is forwarded unchanged; this class gives its values no meaning of its own.
        params.put("type", type);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_TASK_FAVOUR, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 统计分享
     *
     * @param pid              作品id
     * @param type             分享的功能类型
     * @param restApiCallback 回调
     */
    public void requestShareStatistics(String pid, String type, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The work id is sent here under pid, not under task_id as in the detail and favour
        // requests.
        params.put("pid", pid);
        params.put("type", type);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_SHARE_STATISTICS, params);
        // Unlike most requests here, callApi gets a third argument, false; requestEducLog and
        // requestPlanLog pass it too.
        ApiHelper.callApi(api, restApiCallback, false);
    }


    //--------------------------------------练习首页二级优秀，最新，精选--------------------------------

    /**
     * 练习首页二级优秀，最新，精选
     *
     * @param API 接口地址
     */
    public void requestCourseData(String API, String mid, String type, int page, ICallback1<BaseRestApi> restApiCallback) {
        // The endpoint comes from the caller rather than from SeverUrl, so one method can feed
        // several list screens; mid, type and page are sent whatever URL is given.
        HttpParams params = new HttpParams();
        params.put("mid", mid);
        params.put("type", type);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(API, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    //---------------------------------------课程参与规则-----------------------------------------------

    /**
     * 获取课程参与规则
     *
     * @param taskId          作品id
     */
    public void requestProductRules(String type, String tid, String taskId, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Sends type, tid and task_id together. requestProductBuffer sends its tid argument under
        // task_id instead, so the two calls name their ids differently.
        params.put("type", type);
        params.put("tid", tid);
        params.put("task_id", taskId);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_TASK_RULE, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 设置已查看参与规则
     */
    public void requestProductBuffer(String type, String tid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("type", type);
        // The parameter named tid is sent under the key task_id, not tid.
        params.put("task_id", tid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_TASK_BUFFER, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    //-------------------------------------------------------------------------------------------------

    /**
     * 旧版课程参与作品
     */
    public void submitOldCourseTask(String cid,
                                    String content,
                                    String images,
                                    String video,
                                    String videoCover,
                                    ICallback1<BaseRestApi> restApiCallback) {
        // The five content fields go out as single strings, so the caller must combine several
        // images or links into one photos value before the call.
        HttpParams params = new HttpParams();
        params.put("tid", cid);
        params.put("intro", content);
        params.put("photos", images);
        params.put("video", video);
        params.put("video_cover", videoCover);
        // Posts to API_TASK_SUBMIT without task_id, the older counterpart of submitCourseTask.
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_TASK_SUBMIT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 新课程参与作品
     */
    public void submitCourseTask(String cid,
                                 String content,
                                 String images,
                                 String video,
                                 String videoCover,
                                 String taskId,
                                 ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("tid", cid);
        params.put("intro", content);
        params.put("photos", images);
        params.put("video", video);
        params.put("video_cover", videoCover);
        // task_id is the one field added over submitOldCourseTask.
        params.put("task_id", taskId);
        // Posts to API_NEW_TASK_SUBMIT, the same endpoint submitContestTask uses; this call sends
        // no type field.
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_TASK_SUBMIT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 原创作品
     */
    public void submitOriginalTask(String content,
                                   String images,
                                   String video,
                                   String videoCover,
                                   String type,
                                   ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("intro", content);
        params.put("photos", images);
        params.put("video", video);
        params.put("video_cover", videoCover);
        // The type parameter is sent under the key task_id, and no tid is sent.
        params.put("task_id", type);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_ORIGINAL_TASK_SUBMIT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 比赛参与作品
     */
    public void submitContestTask(String contestId, String courseId, String content,
                                  String images,
                                  String video,
                                  String videoCover,
                                  String taskId,
                                  ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // contestId goes out as tid and courseId as title, so the course id arrives in the title
        // field.
        params.put("tid", contestId);
        params.put("title", courseId);
        params.put("intro", content);
        params.put("photos", images);
        params.put("video", video);
        params.put("video_cover", videoCover);
        params.put("task_id", taskId);
        // title and this fixed type=match are the fields this request adds over submitCourseTask,
        // which posts to the same endpoint.
        params.put("type", "match");
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_TASK_SUBMIT, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    /**
     * 提交问答
     */
    public void submitMatterTask(String content,
                                 String images,
                                 String video,
                                 String videoCover,
                                 String sortId,
                                 ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // sortId is sent as category_id, whereas requestMatterList sends its sortId under type.
        params.put("category_id", sortId);
        params.put("intro", content);
        params.put("photos", images);
        params.put("video", video);
        params.put("video_cover", videoCover);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_MATTER_SUBMIT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 举报作品
     */
    public void submitProductReport(String pid, String reason, String ins, String images, String uid, String num,
                                    ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // pid becomes task_id and num becomes o_task_id; reason, ins and uid pass through
        // unchanged, and images is one photos string, as in the submit requests.
        params.put("task_id", pid);
        params.put("reason", reason);
        params.put("ins", ins);
        params.put("photos", images);
        params.put("uid", uid);
        params.put("o_task_id", num);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_TASK_REPORT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 完结课程列表
     */
    public void requestCompleteCourseList(int cid, int type, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Keys shift from the parameter names: cid is sent as type and type as status. For
        // example, arguments 3, 1, 2 send type=3, status=1 and page=2.
        params.put("type", cid);
        params.put("status", type);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_NEW_TASK_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 分类优选
     *
     * @param api 接口地址
     */
    public void requestCourseCategory(String api, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The caller supplies the URL and no fields are sent. The local is named restApi because
        // api already names that URL parameter.
        BaseRestApi restApi = ApiHelper.createPostApi(api, params);
        ApiHelper.callApi(restApi, restApiCallback);
    }


    /**
     * 阿里OSS信息
     */
    public void requestOSSConfig(ICallback1<BaseRestApi> restApiCallback) {
        // Sends no fields; whatever API_INDEX_ALI_URL returns is handed to the callback for the
        // caller to read.
        HttpParams params = new HttpParams();
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_INDEX_ALI_URL, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /***
     * 课程分享海报
     */
    public void requestTaskPosterShare(String userid, String task_id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // userid and task_id are sent exactly as given, under keys equal to the parameter names.
        params.put("userid", userid);
        params.put("task_id", task_id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_TASK_SHARE_POSTER, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    //-----------------------------系列课程----------------------------------------

    /**
     * 系列课程列表
     *
     * @param page            页码
     * @param type            类型
     * @param cate_id         分类id
     * @param restApiCallback 回调
     */
    public void requestCourseSeriesList(int page, String type, String cate_id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        params.put("type", type);
        // No defaults are filled in here, unlike requestPremiumCourseList, which fixes cate_id at
        // 0.
        params.put("cate_id", cate_id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SERIES_INDEX, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程分类
     */
    public void requestCourseStoresCategory(ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Sends no fields. It differs from requestCourseSeriesCategory only in its endpoint,
        // API_STORES_CATEGORY.
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_STORES_CATEGORY, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 系列课程分类
     */
    public void requestCourseSeriesCategory(ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Sends the same empty request as the store-category call, to API_SERIES_CATEGORY.
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SERIES_CATEGORY, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 系列课程详情
     */
    public void requestCourseSeries(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The series id goes out under id, the key requestEducCourse and
        // requestCourseSeriesCatalog also use for their ids.
        params.put("id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SERIES_CONTENT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 前置课程
     */
    public void requestEducCourse(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Same shape as requestCourseSeries, aimed at API_EDUC_COURSE.
        params.put("id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_EDUC_COURSE, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 课程目录
     */
    public void requestCourseSeriesCatalog(int type, String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // type is an int here, while most requests in this class take type as a string.
        params.put("type", type);
        params.put("id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SERIES_CATALOG, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 系列课程序列课目录
     */
    public void requestEducCourseCatalog(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The id parameter is sent as mid, the key requestEducLog also uses.
        params.put("mid", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_EDUC_COURSE_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 系列课程学习进度(序列课进度)
     */
    public void requestEducLog(String mid, String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("mid", mid);
        // cid is sent as course_id, and callApi below gets the extra false argument, as in the
        // share-statistics and play-progress requests.
        params.put("course_id", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_EDUC_LOG, params);
        ApiHelper.callApi(api, restApiCallback, false);
    }

    /**
     * 系列课程章节
     */
    public void requestCourseSeriesChapter(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The id parameter is sent under cate_id, the key requestCourseSeriesList uses for its
        // category.
        params.put("cate_id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SERIES_CHAPTER, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    //------------------------------------------新专栏----------------------------------

    /**
     * 专栏列表
     */
    public void requestCourseColumnList(int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // A page number is the only field; no page size is sent.
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_COURSE_COLUMN_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    //---------------------------------------------会员推荐列表------------------------------------

    public void requestUserCourseSuited(ICallback1<BaseRestApi> restApiCallback) {
        // Sends no user id or any other field; only the endpoint is set here.
        HttpParams params = new HttpParams();
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_COURSE_USER_SUITED, params);
        ApiHelper.callApi(api, restApiCallback);
    }


    public void requestMatterSort(ICallback1<BaseRestApi> restApiCallback) {
        // Sends no fields to API_MATTER_SORT.
        HttpParams params = new HttpParams();
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_MATTER_SORT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    public void requestMatterList(int page, String sortId, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // sortId goes out under type, not category_id as in submitMatterTask.
        params.put("type", sortId);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_MATTER_INDEX, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取比赛管理列表数据
     */
    public void requestContestListData(int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // A page number is the only field sent.
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_CONTEST_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取精品课列表数据
     */
    public void requestPremiumCourseList(int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("page", page);
        // cate_id is always 0 here, so callers cannot choose a category through this method.
        params.put("cate_id", 0);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取课程详情
     */
    public void requestPremiumCourseInfo(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The premium course id travels as id here, while the plan, order, HTML and play-log
        // requests send it as boutique_id.
        params.put("id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_CONTENT, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取任务章节数据
     */
    public void requestPremiumPlanData(String boutique_id, String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Needs both the premium course id and a cid; both pass through without checks.
        params.put("boutique_id", boutique_id);
        params.put("cid", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_PLAN, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取课程的目录列表
     */
    public void requestPremiumCourseCatalogList(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Same id key as requestPremiumCourseInfo, aimed at the catalog endpoint.
        params.put("id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_CATALOG_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取精品课下的作品列表
     */
    public void requestPremiumCourseProductList(String id, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // id plus page, so each call returns one page of works.
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_TASK_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 记录播放进度
     */
    public void requestPlanLog(String id, String cid, String chapter_id, String user_data, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // id becomes boutique_id, and user_data is a string the caller builds and this method
        // passes through as is.
        params.put("boutique_id", id);
        params.put("cid", cid);
        params.put("chapter_id", chapter_id);
        params.put("user_data", user_data);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PLAN_LOG, params);
        // callApi gets the extra false argument, as in the share-statistics and series-progress
        // requests.
        ApiHelper.callApi(api, restApiCallback, false);
    }

    /**
     * 获取课程下单信息
     */
    public void requestPremiumCourseOrder(String id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The premium course id is sent as boutique_id.
        params.put("boutique_id", id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PREMIUM_COURSE_ORDER, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 通过html获取章节数据
     */
    public void requestPlanTaskHtml(String id, String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Same fields as requestPremiumPlanData, aimed at API_PLAN_TASK_HTML instead.
        params.put("boutique_id", id);
        params.put("cid", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PLAN_TASK_HTML, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取某场比赛下的某部分的所有作品
     */
    public void requestMatchPart(String cid, String part, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("cid", cid);
        // The part parameter is sent under the key type.
        params.put("type", part);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_MATCH_PART, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取节目列表
     */
    public void requestProgramList(String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // cid is sent as course_id.
        params.put("course_id", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_PROGRAM_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 激活码详情
     */
    public void requestActivationDetail(String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The cid parameter carries the activation code and is sent as code.
        params.put("code", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_ACTIVATION_DETAIL, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 激活码验证
     */
    public void requestActivationCheck(String cid, int task_id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        params.put("code", cid);
        // Sends the code with an int task_id, whereas requestActivationDetail sends the code
        // alone.
        params.put("task_id", task_id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_ACTIVATION_CHECK, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 精品专题分类
     */
    public void requestSpecialCategory(ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Sends no fields to API_SPECIAL_CATEGORY.
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_CATEGORY, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 精品专题列表
     *
     * @param main_id 分类ID
     */
    public void requestSpecialList(String main_id, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // main_id is the only field sent.
        params.put("main_id", main_id);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 专题章节列表
     *
     * @param type       获取列表类型
     * @param specialId  专题id
     * @param page       当前页数
     * @param restApiCallback 回调
     */
    public void requestSpecialCourseList(int type, String specialId, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // Sends type, special_id and page; for example, type 1, specialId "5" and page 3 send
        // type=1, special_id=5 and page=3.
        params.put("type", type);
        params.put("special_id", specialId);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_COURSE_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 精品课评论
     */
    public void requestCourseComment(String cid, String comment, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The comment text and course_id are sent as given, with no length or empty check here.
        params.put("course_id", cid);
        params.put("comment", comment);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_COURSE_COMMENT, params);
        ApiHelper.callApi(api, restApiCallback);
    }



    /**
     * 精品作品详情
     *
     * @param cid              课程id
     * @param restApiCallback 回调
     */
    public void requestSpecialTaskDetail(String cid, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // cid is the only field sent to API_SPECIAL_TASK_DETAIL.
        params.put("cid", cid);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_TASK_DETAIL, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 获取精品专题章节作品列表
     *
     * @param cid              精品专题章节id
     * @param page            当前页数
     * @param restApiCallback 回调
     */
    public void requestSpecialTaskList(String cid, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // The chapter id goes out under cid, unlike requestSpecialCommentList, which sends it as
        // course_id.
        params.put("cid", cid);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_TASK_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

    /**
     * 精品专题章节评论列表
     *
     * @param cid              专题章节id
     * @param page            当前页数
     * @param restApiCallback 回调
     */
    public void requestSpecialCommentList(String cid, int page, ICallback1<BaseRestApi> restApiCallback) {
        HttpParams params = new HttpParams();
        // cid is sent as course_id, the key requestCourseComment also uses.
        params.put("course_id", cid);
        params.put("page", page);
        BaseRestApi api = ApiHelper.createPostApi(SeverUrl.API_SPECIAL_COMMENT_LIST, params);
        ApiHelper.callApi(api, restApiCallback);
    }

}
