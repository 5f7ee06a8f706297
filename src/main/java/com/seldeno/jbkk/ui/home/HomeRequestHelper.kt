/*
 * Builds request parameters for the home screen, contest, message, form, code-project, sign and
 * task endpoints, and hands each request to ApiHelper. Every method follows the same three steps:
 * it fills a fresh HttpParams, wraps it with ApiHelper.createPostApi or createGetApi for a
 * SeverUrl constant, and then calls ApiHelper.callApi with the caller's callback. The only state
 * kept between calls is the single instance, so methods can be called in any order. A few methods
 * read outside state at call time: the screen size from ScreenUtils and the stored user id from
 * AppContext.
 */
package com.seldeno.jbkk.ui.home

import com.blankj.utilcode.util.ScreenUtils
import com.lzy.okgo.model.HttpParams
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.api.SeverUrl
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.utils.CommonUtils

import foundation.callback.ICallback1

/**
 * Holds one instance, reached through getInstance(). Each call builds an HttpParams, creates a request
 * through ApiHelper and passes the callback on. Nothing is returned, so results arrive only
 * through the callback.
 */
class HomeRequestHelper private constructor() {

    /**
     * 请求App配置信息
     */
    fun requestAppGlobalConfig(restApiCallback: ICallback1<BaseRestApi>) {
        // The type, version and versionCode values are fixed literals, so they change only when
        // this code is edited. The same version string is repeated in makeTKLContent, and the two
        // places are edited separately. This method and some others pass false as the third
        // callApi argument, while the rest use the two-argument form; the effect of that flag is
        // decided inside ApiHelper.
        var httpParams = HttpParams()
        httpParams.put("type", "android")
        httpParams.put("version", "3.7.4")
        httpParams.put("versionCode", 84)
        var request = ApiHelper.createPostApi(SeverUrl.API_APP_GLOBAL_CONFIG, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 首页优课数据列表
     */
    fun requestHomePageData(restApiCallback: ICallback1<BaseRestApi>) {
        // The request carries no parameters of its own. An empty HttpParams is still passed, so
        // the call keeps the same createPostApi shape as the others.
        var httpParams = HttpParams()
        var request = ApiHelper.createPostApi(SeverUrl.API_ABOARD_INDEX, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 首页弹窗海报
     */
    fun requestHomePoster(
        num: Int,
        updateTime: Long,
        tagUpdateTime: Long,
        restApiCallback: ICallback1<BaseRestApi>
    ) {
        // The tag is fixed to app_index. num, updateTime and tagUpdateTime are passed through
        // unchanged as popup_num, updatetime and tag_updatetime, so the caller is responsible for
        // their values.
        var httpParams = HttpParams()
        httpParams.put("tag", "app_index")
        httpParams.put("popup_num", num)
        httpParams.put("updatetime", updateTime)
        httpParams.put("tag_updatetime", tagUpdateTime)
        var request = ApiHelper.createPostApi(SeverUrl.API_POSTER_INFO, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 全量海报
     */
    fun requestAllPoster(restApiCallback: ICallback1<BaseRestApi>) {
        // Uses the same poster endpoint as requestHomePoster, but with the tag all and none of the
        // count or time fields.
        var httpParams = HttpParams()
        httpParams.put("tag", "all")
        var request = ApiHelper.createPostApi(SeverUrl.API_POSTER_INFO, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 首页广告
     */
    fun requestAdvBanner(restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // Width and height are read from ScreenUtils when the request is built, so they reflect
        // the screen as it is at that moment rather than a cached size.
        httpParams.put("width", ScreenUtils.getScreenWidth())
        httpParams.put("height", ScreenUtils.getScreenHeight())
        var request = ApiHelper.createPostApi(SeverUrl.API_ABOARD_OPEN, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 查询赛事相关数据
     */
    fun requestContestInfo(contestId: String, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // The contest id is sent under main_id, the same key that requestContestTaskList uses.
        httpParams.put("main_id", contestId)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_INDEX, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 查询赛事作品列表
     */
    fun requestContestTaskList(
        contestId: String,
        page: Int,
        restApiCallback: ICallback1<BaseRestApi>
    ) {
        var httpParams = HttpParams()
        httpParams.put("main_id", contestId)
        // page is forwarded as given. Nothing here checks its range, so the caller chooses the
        // starting page number.
        httpParams.put("page", page)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_MAIN_LIST, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 查询用户在赛事中的所有作品列表
     */
    fun requestUserTaskList(userId: String, page: Int, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // Filters by user_id instead of main_id, and uses the same paging field as the contest
        // list.
        httpParams.put("user_id", userId)
        httpParams.put("page", page)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_TASK_LIST, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 赛事投票
     */
    fun requestContestVote(taskId: String, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // The vote is identified only by task_id. Nothing here stops repeated calls for the same
        // task.
        httpParams.put("task_id", taskId)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_VOTE, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 查询赛事作者作品详细信息
     */
    fun requestContestTaskInfo(taskId: String, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // Sends the same task_id key as requestContestVote, but to the task-info endpoint.
        httpParams.put("task_id", taskId)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_TASK_INFO, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 赛事作品在线视频浏览时长记录
     */
    fun recordContestBrowseData(data: String) {
        var httpParams = HttpParams()
        // The raw data string goes through CommonUtils.encryptData before it is put under data, so
        // only the encrypted form is sent.
        var encryptedData = CommonUtils.encryptData(data)
        httpParams.put("data", encryptedData)
        var request = ApiHelper.createPostApi(SeverUrl.API_MATCH_TASK_RECORD, httpParams)
        // An empty lambda is passed as the callback, so the caller gets no result, and any
        // response or failure is dropped.
        ApiHelper.callApi(request, {
            // 响应结果无需处理
        }, false)
    }

    /**
     * 公告等弹窗信息
     */
    fun requestMsgGongGao(restApiCallback: ICallback1<BaseRestApi>) {
        // Takes no parameters; the endpoint alone determines what comes back.
        var httpParams = HttpParams()
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_GONG_GAO, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 获取未读消息数
     */
    fun requestMsgUnreadCount(restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_UNREAD_COUNT, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 查询消息列表
     */
    fun requestMsgList(msgType: Int, page: Int, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // page and msgType are forwarded as given, under the keys page and type.
        httpParams.put("page", page)
        httpParams.put("type", msgType)
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_LIST, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 移除消息，删除消息
     */
    fun removeMsg(msgId: String, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // The message is identified by msg_id only.
        httpParams.put("msg_id", msgId)
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_REMOVE, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 读取消息类型
     */
    fun readMsgType(msgTypeId: Int, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // readMsgType and readMsg post to the same API_MSG_READ endpoint. This one sends only
        // type_id, while readMsg sends msg_id and msg_type, so only the parameter set tells the
        // two calls apart.
        httpParams.put("type_id", msgTypeId)
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_READ, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 读取消息
     */
    fun readMsg(msgId: String, msgType: Int, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        httpParams.put("msg_id", msgId)
        httpParams.put("msg_type", msgType)
        val request = ApiHelper.createPostApi(SeverUrl.API_MSG_READ, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 生成淘口令文案接口
     */
    fun makeTKLContent(text: String, restApiCallback: ICallback1<BaseRestApi>) {
        // The text is sent as content, together with the same hard-coded version literal used in
        // requestAppGlobalConfig.
        var httpParams = HttpParams()
        httpParams.put("content", text)
        httpParams.put("version", "3.7.4")

        val request = ApiHelper.createPostApi(SeverUrl.OTHER_API_MAKE_CONTENT_TKL, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 生成淘口令授权url接口
     */
    fun makeTKLAuthUrl(action: String, channel: Int, restApiCallback: ICallback1<BaseRestApi>) {
        // Built with createGetApi rather than createPostApi. action is sent under the key type,
        // and channel under channel.
        var httpParams = HttpParams()
        httpParams.put("type", action)
        httpParams.put("channel", channel)

        val request = ApiHelper.createGetApi(SeverUrl.OTHER_API_OAUTH_URL, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 查询淘口令
     */
    fun makeTKLUrl(accessToken: String, restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // The user id is read from AppContext preferences when the call is made, not passed in, so
        // it reflects whichever user is stored at that moment. Only accessToken comes from the
        // caller.
        httpParams.put("userid", AppContext.getInstance().appPref.userId)
        httpParams.put("access_token", accessToken)

        val request = ApiHelper.createGetApi(SeverUrl.OTHER_API_OAUTH_SESSION_URL, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }


    /**
     * 查询uni-app资源版本，用于判断是否有新版本
     */
    fun checkUniResVersion(version: String, restApiCallback: ICallback1<BaseRestApi>) {

        // The caller's version string is forwarded as given; comparing it with the server's
        // version is left to whatever handles the callback.
        var httpParams = HttpParams()
        httpParams.put("version", version)

        val request = ApiHelper.createGetApi(SeverUrl.UNI_VERSION, httpParams)
        ApiHelper.callApi(request, restApiCallback, false)
    }

    /**
     * 获取表单接口提交参数
     */
    fun getFormParams(
        type: String,
        courseId: String,
        seriesId: String,
        taskId: String,
        restApiCallback: ICallback1<BaseRestApi>
    ) {

        // The four ids are mapped to server keys as follows: courseId to cid, seriesId to
        // positionid, and taskId to task_id.
        var httpParams = HttpParams()
        httpParams.put("type", type)
        httpParams.put("cid", courseId)
        httpParams.put("positionid", seriesId)
        httpParams.put("task_id", taskId)

        val request = ApiHelper.createPostApi(SeverUrl.API_GET_FORM_PARAMS, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 表单接口提交接口
     */
    fun requestFormSubmit(
        type: String,
        courseId: String,
        seriesId: String,
        taskId: String,
        formParams: String,
        restApiCallback: ICallback1<BaseRestApi>
    ) {

        // Uses the same mapping as getFormParams, except that taskId is sent as tid. The
        // formParams string is sent unchanged as data.
        var httpParams = HttpParams()
        httpParams.put("type", type)
        httpParams.put("cid", courseId)
        httpParams.put("positionid", seriesId)
        httpParams.put("tid", taskId)
        httpParams.put("data", formParams)

        val request = ApiHelper.createPostApi(SeverUrl.API_TASK_FORM_SUBMIT, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 判断代码工程是否存在
     */
    fun requestCodeProjectAlert(courseId: String, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The key here is camel-case courseId, while the upload, list and detail calls below send
        // course_id.
        httpParams.put("courseId", courseId)

        val request = ApiHelper.createPostApi(SeverUrl.API_SCRATCH_ALERT, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 上传代码工程接口
     */
    fun requestCodeProjectUpload(
        courseId: String,
        title: String,
        path: String,
        restApiCallback: ICallback1<BaseRestApi>
    ) {

        var httpParams = HttpParams()
        // path, title and courseId are forwarded as given. Nothing is uploaded from here beyond
        // these strings.
        httpParams.put("path", path)
        httpParams.put("title", title)
        httpParams.put("course_id", courseId)

        val request = ApiHelper.createPostApi(SeverUrl.API_SCRATCH_UPLOAD, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 代码工程列表
     */
    fun requestCodeProjectList(courseId: String, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The list and detail calls send identical parameters and differ only in their SeverUrl
        // endpoint.
        httpParams.put("course_id", courseId)

        val request = ApiHelper.createPostApi(SeverUrl.API_SCRATCH_LIST, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 代码工程详情
     */
    fun requestCodeProjectDetail(courseId: String, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        httpParams.put("course_id", courseId)

        val request = ApiHelper.createPostApi(SeverUrl.API_SCRATCH_DETAIL, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 生成淘口令所有信息
     */
    fun requestMakeTklInfo(pid: String, restApiCallback: ICallback1<BaseRestApi>) {

        // Sends pid with a GET request, while requestBuyInfo sends the same key with a POST to a
        // different endpoint.
        var httpParams = HttpParams()
        httpParams.put("pid", pid)

        val request = ApiHelper.createGetApi(SeverUrl.API_MAKE_TKL_INFO, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }


    /**
     * 获取购买信息
     */
    fun requestBuyInfo(pid: String, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // pid is forwarded under the same key as in requestMakeTklInfo.
        httpParams.put("pid", pid)

        val request = ApiHelper.createPostApi(SeverUrl.API_GET_BUY_INFO, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }


    // =================签到接口==================

    /**
     * 获取用户签到列表
     */
    fun requestIndexSign(restApiCallback: ICallback1<BaseRestApi>) {

        // Like the other parameterless calls here, this one passes an empty HttpParams.
        var httpParams = HttpParams()

        val request = ApiHelper.createPostApi(SeverUrl.API_INDEX_SIGN, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到不提醒按钮
     */
    fun requestSignNoRemind(isShowUp: Int, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()

        // isShowUp is forwarded unchanged as is_show_up; its allowed values are set by the caller.
        httpParams.put("is_show_up", isShowUp)

        val request = ApiHelper.createPostApi(SeverUrl.API_SIGN_NO_REMIND, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 获取签到页面数据
     */
    fun requestSignIndexList(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()

        val request = ApiHelper.createPostApi(SeverUrl.API_SIGN_INDEX_LIST, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 立即预约按钮
     */
    fun requestSignAllTask(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()

        val request = ApiHelper.createPostApi(SeverUrl.API_SIGN_ALL_TASK, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 点击领奖接口
     */
    fun requestClickPrize(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()

        val request = ApiHelper.createPostApi(SeverUrl.API_CLICK_PRIZE, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 分页获取明细数据
     */
    fun requestValueDetail(page: Int, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // Only the page number is sent; the page size is not set here.
        httpParams.put("page", page)

        val request = ApiHelper.createPostApi(SeverUrl.API_VALUE_DETAIL, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    //=================任务接口===================

    /**
     * 签到按钮
     */
    fun requestSignIn(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The id is the fixed literal 1 rather than a parameter. requestStudyTask and
        // requestProduction send their own fixed ids in the same way, while requestAppletTask
        // takes the id from the caller.
        httpParams.put("id", 1)

        val request = ApiHelper.createPostApi(SeverUrl.API_SIGN_IN, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到任务接口
     */
    fun requestAppletTask(taskId: Int, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // Unlike its fixed-id neighbours, this method sends the caller's taskId as id.
        httpParams.put("id", taskId)

        val request = ApiHelper.createPostApi(SeverUrl.API_APPLET_TASK, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到任务接口
     */
    fun requestStudyTask(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The fixed id 7 is the only parameter sent to this endpoint.
        httpParams.put("id", 7)

        val request = ApiHelper.createPostApi(SeverUrl.API_STUDY_TASK, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到任务接口
     */
    fun requestProduction(restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The fixed id 6 is the only parameter sent to this endpoint.
        httpParams.put("id", 6)

        val request = ApiHelper.createPostApi(SeverUrl.API_PRODUCTION, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到提醒开关接口
     */
    fun requestRemindSwitch(is_sign_remind: Int, restApiCallback: ICallback1<BaseRestApi>) {

        var httpParams = HttpParams()
        // The switch value is forwarded unchanged under the caller-facing name is_sign_remind.
        httpParams.put("is_sign_remind", is_sign_remind)

        val request = ApiHelper.createPostApi(SeverUrl.API_REMIND_SWITCH, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 领取成就接口
     */
    fun requestCompleteTarget(restApiCallback: ICallback1<BaseRestApi>) {
        // The request carries no parameters of its own, so only the endpoint identifies it.
        var httpParams = HttpParams()
        val request = ApiHelper.createPostApi(SeverUrl.API_COMPLETE_TARGET, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * 签到弹窗信息
     */
    fun requestSignPup(restApiCallback: ICallback1<BaseRestApi>) {
        var httpParams = HttpParams()
        // Takes no parameters, like requestCompleteTarget.
        val request = ApiHelper.createPostApi(SeverUrl.API_SIGN_PUP, httpParams)
        ApiHelper.callApi(request, restApiCallback)
    }

    /**
     * Because the constructor is private, getInstance is the only way callers obtain an instance,
     * and it always returns the holder's object.
     */
    companion object {
        fun getInstance(): HomeRequestHelper = SingletonHolder.holder
    }

    /**
     * The JVM initializes this object on first access. The helper is therefore created on the
     * first getInstance call, and only once, even if several threads call getInstance at the same
     * moment.
     */
    private object SingletonHolder {
        val holder = HomeRequestHelper()
    }

}
