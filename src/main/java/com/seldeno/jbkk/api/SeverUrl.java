/*
 * Builds every backend endpoint address the app calls as a static string constant, made by joining
 * a host base for the active environment with a path. Three private helpers pick the base from
 * getApiType. Two of them use the main API hosts and one uses the separate TAO hosts, and none of
 * them inserts a separator. The host fields are read once, when the class initializes, and are
 * shared by every constant and by verifyHostname, so they must stay declared above any constant
 * that uses them. verifyHostname reuses the same helpers to check whether a hostname belongs to
 * either current base.
 */
package com.seldeno.jbkk.api;

import com.seldeno.jbkk.enums.ApIType;

import java.net.URI;

import foundation.log.LogUtil;

/**
 * Holds only static members. The first access to any of them runs the static initializers from top
 * to bottom, which calls a helper and writes one debug log line for each derived constant.
 */
public class SeverUrl {
    /**
     * 环境配置
     */
    private static String API_HOST_TEST = "https://test.app-host.example";
    /**
     * These are non-final statics, initialized in textual order. A constant placed above these
     * declarations would call a helper while the host is still null and get a string such as
     * null/api/sms/send, so new constants belong below them.
     */
    private static String API_HOST_PRE = "https://uat.app-host.example";
    private static String API_HOST_PROD = System.getProperty("jbkk.host", "https://www.app-host.example");
    /**
     * Test base for the TAO endpoints, kept apart from the main API hosts so getTaoUrl can send
     * those paths to a different server in each environment.
     */
    private static String TAO_HOST_TEST = "https://tktest.app-host.example";
    /**
     * Pre-release TAO base, chosen by getTaoUrl in the pre environment.
     */
    private static String TAO_HOST_PRE = "https://tkuat.app-host.example";
    /**
     * Reads the same jbkk.host property as API_HOST_PROD. Setting that property therefore makes
     * both production bases identical, and TAO paths such as /v1/search/history then go to the
     * same server as the main API paths.
     */
    private static String TAO_HOST_PROD = System.getProperty("jbkk.host", "https://tk.app-host.example");

    /**
     * Full document links written out rather than built by a helper, so they point at this fixed
     * host whatever the environment or jbkk.host setting.
     */
    public static final String KKG_POLICY = "https://www.app-host.example/wap/index.html#/doc/taouser";
    /**
     * The route after the hash is a URL fragment of the same index.html page, and browsers do not
     * send the fragment to the server.
     */
    public static final String KKG_PROTOCOL = "https://www.app-host.example/wap/index.html#/doc/taoservice";
    /**
     * Shares index.html with the two links above and differs from them only in the fragment route.
     */
    public static final String KKG_LICENSE = "https://www.app-host.example/wap/index.html#/doc/taoprivacy";
    /**
     * Static HTML document on the fixed host, likewise unaffected by environment selection.
     */
    public static final String PRIVACY = "https://www.app-host.example/doc/privacy.html";
    /**
     * Same fixed host as PRIVACY. If jbkk.host overrides the production base, these document links
     * still point here.
     */
    public static final String SERVE = "https://www.app-host.example/doc/serve.html";

    // The environment as Kotlin callers read it (SeverUrl.apiType).
    public static final ApIType apiType = getApiType();

    // 只使用正式环境
    public static ApIType getApiType() {//强制正式环境
        // Returns a constant, so every helper below takes its prod branch and the apiType field,
        // captured at initialization, holds prod.
        return ApIType.prod;
    }


    private static String getAbsoluteUrl(String url) {
        // Logs on every call, including each constant initializer and each verifyHostname check,
        // so class loading adds one log line per derived URL.
        LogUtil.d("getAbsoluteUrl url=" + url);
        // Reads the environment through getApiType on each call rather than from the apiType
        // field, so the result does not depend on where that field sits in the initialization
        // order.
        switch (getApiType()) {
            // The cases mirror the ApIType values test, pre and prod. Each returns base plus path
            // by plain string concatenation, so a null path would give the base followed by the
            // text null.
            case test:
                // Test environment uses the main API test base.
                return API_HOST_TEST + url;
            // Pre-release uses the main API pre base, while the pre branch of getTaoUrl uses the
            // separate TAO pre host.
            case pre:
                return API_HOST_PRE + url;
            // This is the branch taken while getApiType returns prod.
            case prod:
                return API_HOST_PROD + url;
            // Falls back to the production base for any other ApIType value that has no case of
            // its own.
            default:
                return API_HOST_PROD + url;
        }
    }

    /**
     * Builds web-page addresses from the same three main API hosts as getAbsoluteUrl, not the TAO
     * hosts, and differs only in its log tag. H5 pages therefore live on the API base.
     */
    private static String getH5Url(String url) {
        // The separate log prefix lets H5 lookups be told apart from API lookups in the debug
        // output.
        LogUtil.d("getH5Url url=" + url);
        // This switch mirrors getAbsoluteUrl exactly. Changing one host mapping without the other
        // would make H5 links and API calls target different servers.
        switch (getApiType()) {
            case test:
                return API_HOST_TEST + url;
            case pre:
                return API_HOST_PRE + url;
            case prod:
                return API_HOST_PROD + url;
            default:
                return API_HOST_PROD + url;
        }
    }

    private static String getTaoUrl(String url) {
        LogUtil.d("getTaoUrl url=" + url);
        // A switch on a null enum value would throw NullPointerException, and the constant
        // returned by getApiType rules that out.
        switch (getApiType()) {
            case test:
                return TAO_HOST_TEST + url;
            case pre:
                return TAO_HOST_PRE + url;
            case prod:
                // Production TAO base, which equals the main API base whenever jbkk.host is set.
                return TAO_HOST_PROD + url;
            default:
                // Default again falls back to the production TAO base.
                return TAO_HOST_PROD + url;
        }
    }
    /**
     * H5配置
     */
    public static final String SHARE_HOMEWORK_DETAIL = getH5Url("/share/#/");
    public static final String SHARE_HOMEWORK_DETAIL_MINE = getH5Url("/task/#/");


    /**
     * 首页视频
     */
    public static final String API_INDEX_VIDEO = getAbsoluteUrl("/api/index/video");
    /**
     * 发送短信
     */
    public static final String API_SMS_SEND = getAbsoluteUrl("/api/sms/send");
    /**
     * 用户注册
     */
    public static final String API_USER_REGISTER = getAbsoluteUrl("/api/user/register");
    /**
     * 密码登录
     */
    public static final String API_USER_LOGIN = getAbsoluteUrl("/api/user/login");
    /**
     * 退出登录
     */
    public static final String API_USER_LOGOUT = getAbsoluteUrl("/api/user/logout");
    /**
     * 应用配置
     */
    public static final String API_APP_GLOBAL_CONFIG = getAbsoluteUrl("/v2/index/appConfig");
    /**
     * 版本检测
     */
    public static final String API_CHECK_VERSION = getAbsoluteUrl("/api/version/check");

    /**
     * 短信登录
     */
    public static final String API_USER_LOGIN_CODE = getAbsoluteUrl("/api/user/mobilelogin");
    /**
     * 重置密码
     */
    public static final String API_USER_RESETPSW = getAbsoluteUrl("/api/user/resetpwd");
    /**
     * 用户信息
     */
    public static final String API_USER_INFO = getAbsoluteUrl("/v2/user/index");
    /**
     * 商城 - 主页
     */
    public static final String API_SHOP_INDEX = getAbsoluteUrl("/v2/tk/index_new");
    /**
     * 商城 - 全部商品 - 列表
     */
    public static final String API_SHOP_COMMODITY = getAbsoluteUrl("/v2/tk/type_list");
    /**
     * 商城 - 淘宝授权信息
     */
    public static final String API_SHOP_AUTH = getAbsoluteUrl("/v2/tk/getActivityInfo");
    /**
     * 商城 - 搜索 - 历史记录
     */
    public static final String API_SHOP_SEARCH_HISTORY = getTaoUrl("/v1/search/history");
    /**
     * 商城 - 搜索 - 清空搜索历史记录
     */
    public static final String API_SHOP_SEARCH_CLEAN = getTaoUrl("/v1/search/clean");
    /**
     * 商城 - 搜索 - 获取搜索热词
     */
    public static final String API_SHOP_HOT_SEARCH = getAbsoluteUrl("/v2/tk/hot_search");
    /**
     * 商城 - 搜索 - 返利专区
     */
    public static final String API_SHOP_REBATE = getAbsoluteUrl("/v2/tk/goods_list");
    /**
     * 商城 - 搜索 - 搜索结果
     */
    public static final String API_SHOP_SEARCH_RESULT = getTaoUrl("/v1/search/index");
    /**
     * 商城 - 搜索 - 获取推荐热词
     */
    public static final String API_SHOP_SEARCH_HOT = getTaoUrl("/v1/search/hot");
    /**
     * 商城-用户主页
     */
    public static final String API_SHOP_USER_INDEX = getAbsoluteUrl("/v2/tk/userindex");
    /**
     * 绘本
     */
    public static final String API_PICTURE_BOOK = getAbsoluteUrl("/api/news/huiben");
    /**
     * 上传推送token
     */
    public static final String BIND_PUSH_TOKEN = getAbsoluteUrl("/v2/Umeng/saveToken");
    /**
     * 获取推送标签
     */
    public static final String GET_PUSH_TAGS = getAbsoluteUrl("/v2/umeng/getTags");


    /**
     * 班级-课程大纲
     */
    public static final String API_COURSE_OUTLINE = getAbsoluteUrl("/api/course/outline");
    /**
     * 班级-单阶段大纲
     */
    public static final String API_COURSE_PERIOD = getAbsoluteUrl("/api/course/period");
    /**
     * 班级-章节
     */
    public static final String API_COURSE_CHAPTER = getAbsoluteUrl("/api/course/chapter");
    /**
     * 班级-课程详情
     */
    public static final String API_COURSE_DETAIL = getAbsoluteUrl("/api/course/detail");
    /**
     *
     * 课程试用开始
     */
    public static final String API_TASK_START = getAbsoluteUrl("/api/task/start");
    /**
     *
     * 通用上传接口
     */
    public static final String API_COMMON_UPLOAD = getAbsoluteUrl("/api/common/upload");
    /**
     * 用户信息
     */
    public static final String API_USER_PROFILE = getAbsoluteUrl("/api/user/profile");
    /**
     * 广告版位列表
     */
    public static final String API_ADBOARD_CATEGORY = getAbsoluteUrl("/api/adboard/category");
    /**
     *
     * 资讯列表
     */
    public static final String API_NEWS_INDEX = getAbsoluteUrl("/api/news/index");
    /**
     *
     * 作品列表
     */
    public static final String API_TASK_INDEX = getAbsoluteUrl("/api/task/index");
    /**
     *
     * 获取试用课程大纲
     */
    public static final String API_TASK_PERIOD = getAbsoluteUrl("/api/task/period");
    /**
     *
     * 获取试用课程章节
     */
    public static final String API_TASK_CHAPTER = getAbsoluteUrl("/api/task/chapter");
    /**
     *
     * 作品上传
     */
    public static final String API_TASK_SUBMIT = getAbsoluteUrl("/api/task/submit");
    /**
     *
     * 体验课程列表
     */
    public static final String API_COURSE_PREVIEW = getAbsoluteUrl("/api/course/preview");
    /**
     *
     * 课程体验申请
     */
    public static final String API_TASK_CHECK = getAbsoluteUrl("/api/task/check");
    /**
     *
     * 课程体验详情
     */
    public static final String API_TASK_DETAIL = getAbsoluteUrl("/api/task/detail");
    /**
     *
     * 课程体验校验
     */
    public static final String API_TASK_CHECKINFO = getAbsoluteUrl("/api/task/checkInfo");
    /**
     *
     * 提交助教申请
     */
    public static final String API_ASSISTANT_APPLY = getAbsoluteUrl("/api/assistant/apply");
    /**
     *
     * 获取可选技能
     */
    public static final String API_DICTIONARY_SKILLS = getAbsoluteUrl("/api/dictionary/skills");
    /**
     *
     * 获取附近申请列表
     */
    public static final String API_APPLY_INDEX = getAbsoluteUrl("/api/apply/index");
    /**
     *
     * 上传位置信息
     */
    public static final String API_APPLY_UPDATELOCATION = getAbsoluteUrl("/api/apply/updateLocation");

    /**
     *
     * 获取我的助教信息
     */
    public static final String API_ASSISTANT_ASSISTANTINFO = getAbsoluteUrl("/api/assistant/assistantInfo");

    /**
     *
     * 用户作品
     */
    public static final String API_TASK_USER = getAbsoluteUrl("/api/task/user");
    /**
     *
     * 作品信息
     */
    public static final String API_TASK_INFO = getAbsoluteUrl("/api/task/info");
    /**
     * 资讯首页
     */
    public static final String API_NEWS_CATEGORY = getAbsoluteUrl("/api/news/category");
    /**
     * 首页老版-资讯首页
     */
    public static final String API_NEWS_ITEMS = getAbsoluteUrl("/v2/news/new_list");
    /**
     * 查询指定动态
     */
    public static final String API_DYNAMIC_TASK = getAbsoluteUrl("/api/dynamic/task");
    /**
     * 详情查询指定动态详情
     */
    public static final String API_DYNAMIC_DETAIL = getAbsoluteUrl("/api/dynamic/detail");
    /**
     * 是否绑定手机号
     */
    public static final String API_USER_BINDCHECK = getAbsoluteUrl("/api/user/bindCheck");
    /**
     * 绑定手机号
     */
    public static final String API_USER_BINDMOBILE = getAbsoluteUrl("/api/user/bindMobile");
    /**
     * 绑定活动订单号
     */
    public static final String API_ACTIVITY_MARKETORDER = getAbsoluteUrl("/api/activity/marketOrder");
    /**
     * 绑定淘宝
     */
    public static final String API_ACTIVITY_BINDMALLID = getAbsoluteUrl("/api/user/bindMallid");
    /**
     * 获取用户淘宝ID
     */
    public static final String API_ACTIVITY_GETMALLID = getAbsoluteUrl("/api/user/getMallId");
    /**
     * 查询指定活动的优惠券
     */
    public static final String API_ACTIVITY_COUPON = getAbsoluteUrl("/api/activity/coupon");
    /**
     * 查询指定活动订单
     */
    public static final String API_ACTIVITY_ORDER = getAbsoluteUrl("/api/activity/order");
    /**
     * 获取是否已领取证书
     */
    public static final String API_ACTIVITY_CREDENTIAL = getAbsoluteUrl("/api/activity/credential");
    /**
     * 确认是否已领取证书
     */
    public static final String API_ACTIVITY_CHECKCREDENTIAL = getAbsoluteUrl("/api/activity/checkCredential");
    /**
     * 查询当前活动
     */
    public static final String API_ACTIVITY_CHECK = getAbsoluteUrl("/api/activity/check");
    /**
     * 获取用户身份资料完成度
     */
    public static final String IDENTITY_INDEX = getAbsoluteUrl("/api/identity/index");
    /**
     * 身份资料-身份列表
     */
    public static final String API_IDENTITY_FIELDS = getAbsoluteUrl("/api/identity/fields");
    /**
     * 身份资料-提交身份资料
     */
    public static final String API_IDENTITY_SAVE = getAbsoluteUrl("/api/identity/save");
    /**
     * 亲子课首页
     */
    public static final String API_COURSE_INDEX = getAbsoluteUrl("/v2/qinzhi/index");
    /**
     * 课程专区-课程筛选项
     */
    public static final String API_NEW_COURSE_SELECT = getAbsoluteUrl("/v2/course/select");
    /**
     * 课程专区-筛选课程
     */
    public static final String API_NEW_COURSE_LIST = getAbsoluteUrl("/v2/course/list");
    /**
     * 课程专区 - 专题推荐 - 详情
     */
    public static final String API_NEW_COURSE_DETAIL = getAbsoluteUrl("/v2/special/detail");
    /**
     * 新课程详情
     */
    public static final String API_NEW_COURSE_PARTS = getAbsoluteUrl("/v2/course/parts");
    /**
     * 精彩直通车栏目
     */
    public static final String API_NEW_COURSE_EXCELLENT = getAbsoluteUrl("/api/new_course_gai/excellent");
    /**
     * 最新直通车栏目
     */
    public static final String API_NEW_COURSE_LATEST = getAbsoluteUrl("/api/new_course_gai/latest");
    /**
     * 作品详情
     */
    public static final String API_NEW_TASK_DETAIL = getAbsoluteUrl("/v2/task/task_detail");
    /**
     * 课程专区赞
     */
    public static final String API_NEW_TASK_FAVOUR = getAbsoluteUrl("/v2/task/favour");
    /**
     * 分享埋点接口
     */
    public static final String API_NEW_SHARE_STATISTICS = getAbsoluteUrl("/v2/data/share");
    /**
     * 举报
     */
    public static final String API_TASK_REPORT = getAbsoluteUrl("/v2/circle/complain");
    /**
     * 即将毕业直通车，选择类型
     */
    public static final String API_NEW_COURSE_OK_SAI = getAbsoluteUrl("/api/new_course/okSai");
    /**
     * 可能毕业直通车 选择类型
     */
    public static final String API_NEW_COURSE_NO_SAI = getAbsoluteUrl("/api/new_course/noSai");
    /**
     * 即将毕业直通车 标签
     */
    public static final String API_NEW_COURSE_OK_TYPE = getAbsoluteUrl("/api/new_course/okType");
    /**
     * 即将毕业直通车 课程列表
     */
    public static final String API_NEW_COURSE_OK_LIST = getAbsoluteUrl("/api/new_course/okList");
    /**
     * 可能毕业直通车 课程列表
     */
    public static final String API_NEW_COURSE_NO_LIST = getAbsoluteUrl("/api/new_course/noList");
    /**
     * 课程未完成提醒
     */
    public static final String API_NEW_COURSE_UNFINISHED_LISH = getAbsoluteUrl("/api/new_course/unfinishedList");
    /**
     * 用户助教信息
     */
    public static final String API_ASSISTANT_INFO = getAbsoluteUrl("/api/assistant/newAssistantInfo");
    /**
     * 老版首页-我的分享
     */
    public static final String API_ASSISTANT_PRODUCT_LIST = getAbsoluteUrl("/v2/task/list");
    /**
     * 关注用户
     */
    public static final String API_USER_FOCUS = getAbsoluteUrl("/v2/task/focus");
    /**
     * 关注用户列表
     */
    public static final String API_USER_FOCUS_LIST = getAbsoluteUrl("/api/user/focusList");
    /**
     *  关注用户粉丝
     */
    public static final String API_USER_FANS_LIST = getAbsoluteUrl("/api/user/fansList");

    /**
     * 证书相关
     */
    public static final String API_USER_CERTIFICATE = getAbsoluteUrl("/v2/activity/awardname");
    /**
     * 我的乐团 - 获取我的定制形象
     */
    public static final String API_PROPERTY_MY_MAIN_PROPERTY = getAbsoluteUrl("/api/property/my_main_property");
    /**
     * 我的乐团 - 获取学生和乐器培养图列表
     */
    public static final String API_PROPERTY_MY_PART_TYPE_PROPERTY = getAbsoluteUrl("/api/property/my_part_type_property");
    /**
     * 我的乐团 - 获取配件
     */
    public static final String API_PROPERTY_MY_PART_PROPERTY = getAbsoluteUrl("/v2/property/my_part_property");
    /**
     * 热点搜索
     */
    public static final String API_SEARCH_HOT_KEY = getAbsoluteUrl("/v2/search/search_list");
    /**
     * 主页面搜索
     */
    public static final String API_SEARCH_INDEX = getAbsoluteUrl("/v2/search/index");
    /**
     * 课程，乐器，学员搜索
     */
    public static final String API_SEARCH_COURSE = getAbsoluteUrl("/v2/search/course");
    /**
     *  作品搜索
     */
    public static final String API_SEARCH_TASK = getAbsoluteUrl("/v2/search/task");
    /**
     *  学员搜索
     */
    public static final String API_SEARCH_USER = getAbsoluteUrl("/v2/search/user");
    /**
     * 素材热门搜索
     */
    public static final String API_SEARCH_MATTER_HOT = getAbsoluteUrl("/v2/deposit/hot");
    /**
     * 素材搜索
     */
    public static final String API_SEARCH_MATTER = getAbsoluteUrl("/v2/deposit/search");
    /**
     * 广告板内容
     */
    public static final String API_ABOARD_OPEN = getAbsoluteUrl("/api/adboard/openList");

    /**
     * The /api or /v2 prefix is just part of the path string and does not change the host. Only
     * the helper chosen does that, which is why some v1 paths use getTaoUrl and all others use
     * getAbsoluteUrl.
     */
    public static final String API_ABOARD_INDEX = getAbsoluteUrl("/v2/index/indexV3");
    //比赛首页
    public final static String API_MATCH_INDEX = getAbsoluteUrl("/v2/match/index");
    //比赛列表
    public final static String API_MATCH_MAIN_LIST = getAbsoluteUrl("/v2/match/mainList");
    //我参与的比赛列表
    public final static String API_MATCH_TASK_LIST = getAbsoluteUrl("/v2/match/joinRecord");
    //比赛投票
    public final static String API_MATCH_VOTE = getAbsoluteUrl("/v2/match/Vote");
    //比赛作品详情
    public final static String API_MATCH_TASK_INFO = getAbsoluteUrl("/v2/match/content");
    //浏览量
    public final static String API_MATCH_TASK_RECORD = getAbsoluteUrl("/v2/match/setListScanNum");
    /**
     * 消息页
     */
    public static final String API_MSG_GONG_GAO = getAbsoluteUrl("/v2/index/v3_gonggao");
    /**
     *  未读汇总统计
     */
    public final static String API_MSG_UNREAD_COUNT = getAbsoluteUrl("/v2/msg/count");
    /**
     * 未读消息列表
     */
    public final static String API_MSG_LIST = getAbsoluteUrl("/v2/msg/list");
    /**
     * 清除消息
     */
    public final static String API_MSG_REMOVE = getAbsoluteUrl("/v2/msg/del");
    /**
     * 消息标为已读
     */
    public final static String API_MSG_READ = getAbsoluteUrl("/v2/msg/read");
    /**
     * 我的乐团 - 定版形象-列表
     */
    public static final String API_PROPERTY_SCULPT_LIST = getAbsoluteUrl("/api/property/sculptList");
    /**
     * 装扮-品牌列表
     */
    public static final String API_SUIT_BRAND_LIST = getAbsoluteUrl("/api/brand/index");
    /**
     * 装扮-品牌提交
     */
    public static final String API_BRAND_SUBMIT = getAbsoluteUrl("/api/brand/submit");
    /**
     * 装扮-版型列表
     */
    public static final String API_BRAND_SCULPT = getAbsoluteUrl("/api/brand/sculpt");
    /**
     * 修改形像
     */
    public static final String API_PROPERTY_SCULPT_UPLOAD = getAbsoluteUrl("/api/property/sculpt_upload");
    /**
     * 配件-品牌列表
     */
    public static final String API_PART_PART_LIST = getAbsoluteUrl("/api/part/part_list");
    /**
     * 配件-品牌型号版型列表
     */
    public static final String API_PART_SCULPT_PART = getAbsoluteUrl("/v2/property/sculpt_part");
    /**
     * 配件-修改乐器配件
     */
    public static final String API_PROPERTY_PART_UPLOAD = getAbsoluteUrl("/api/property/part_new_upload");

    /**
     * 我的乐团-修改单个配件
     */
    public static final String API_BRAND_SCULPT_UPLOAD = getAbsoluteUrl("/api/brand/other_sculpt_upload");
    /**
     * 我的乐团-修改单个人物样貌特征
     */
    public static final String API_PROPERTY_UPDATE_MY_PART_PROPERTY = getAbsoluteUrl("/api/property/update_my_part_property");
    /**
     * 我的乐团-清空全部定制配件、服饰、乐器
     */
    public static final String API_PROPERTY_DEL_ALL = getAbsoluteUrl("/api/property/delAll");
    /**
     * 课程专区收藏默认页
     */
    public static final String API_COLLECTION_INDEX = getAbsoluteUrl("/v2/newourse_collection/index");
    /**
     * 收藏功能
     */
    public static final String API_COLLECTION_COLLECTION = getAbsoluteUrl("/v2/newourse_collection/collection");
    /**
     * 清空所有收藏
     */
    public static final String API_COLLECTION_DELETE = getAbsoluteUrl("/v2/newourse_collection/delAll");

    /**
     * 活动类任务任务规则
     */
    public static final String API_TASK_RULE = getAbsoluteUrl("/v2/task/rule");
    /**
     * 获取动态表单参数
     */
    public static final String API_GET_FORM_PARAMS = getAbsoluteUrl("/v2/taskForm/getFormParams");
    /**
     * 活动报名提交
     */
    public static final String API_TASK_FORM_SUBMIT = getAbsoluteUrl("/v2/taskform/submit");
    /**
     * 往期征集,任务集
     */
    public static final String API_TASK_BUFFER = getAbsoluteUrl("/v2/task/task_set_detail");
    /**
     * 作品上传
     */
    public static final String API_NEW_TASK_SUBMIT = getAbsoluteUrl("/v2/task/submit");
    /**
     * 原创作品提交
     */
    public static final String API_ORIGINAL_TASK_SUBMIT = getAbsoluteUrl("/v2/original/submit");
    /**
     * 我的作品/老版首页首页-我的参与
     */
    public static final String API_NEW_TASK_LIST = getAbsoluteUrl("/v2/task/my_task_list");
    /**
     * 阿里oss key
     */
    public static final String API_INDEX_ALI_KEY = getAbsoluteUrl("/api/stsali/oss");
    /**
     * 阿里oss 主机地址
     */
    public static final String API_INDEX_ALI_URL = getAbsoluteUrl("/api/stsali/ali_system");
    /**
     * 亲子课课程列表
     */
    public final static String API_EDUC_COURSE_LIST = getAbsoluteUrl("/v2/qinzhi/course");
    /**
     * 亲子课课程内容
     */
    public final static String API_EDUC_COURSE = getAbsoluteUrl("/v2/qinzhi/content");
    /**
     * 亲子课记录
     */
    public final static String API_EDUC_LOG = getAbsoluteUrl("/v2/qinzhi/saveLog");
    /**
     *圈子首页-商品列表
     */
    public final static String API_CIRCLE_PRODUCT_LIST = getAbsoluteUrl("/v2/circle/t_list");
    /**
     *圈子首页-附近会员卡片
     */
    public final static String API_CIRCLE_VIPS = getAbsoluteUrl("/v2/circle/nearVips");
    /**
     *圈子首页-获取活动类型标题
     */
    public final static String API_CIRCLE_TITLES = getAbsoluteUrl("/v2/offline/get_title");
    /**
     *圈子首页-活动商品酷快罐
     */
    public final static String API_CIRCLE_ENTRANCE =  getAbsoluteUrl("/v2/offline/index_entrance");


    /**
     *圈子首页-活动详情
     */
    public final static String API_ACTIVITY_DETAIL = getAbsoluteUrl("/v2/offline/join_activity_detail");
    /**
     *立即报名
     */
    public final static String API_JOIN_ACTIVITY = getAbsoluteUrl("/v2/offline/join_activity");
    /**
     *预约咨询
     */
    public final static String API_ADVISORY_ACTIVITY = getAbsoluteUrl("/v2/offline/activity_up");
    /**
     *我报名的活动信息
     */
    public final static String API_ACTIVITY_USER= getAbsoluteUrl("/v2/offline/my_activity_user");
    /**
     *申请发布活动
     */
    public final static String API_CHECK_RELEASE= getAbsoluteUrl("/v2/offline/check_release");
    /**
     * 商家发布活动
     */
    public final static String API_RELEASE_ACTIVITY= getAbsoluteUrl("/v2/offline/release_activity");
    /**
     * 我的活动
     */
    public final static String API_MY_ACTIVITY= getAbsoluteUrl("/v2/offline/my_activity");


    /**
     * 推送接口
     * **/
    // 1.获取推送开关（指定用户状态）
    public final static String API_PUSH_SWITCH= getAbsoluteUrl("/v2/umeng/push_switch_list");
    // 2.推送开关状态校验（启动、切回前台、详情入口、点推送开关）
    public final static String API_PUSH_CHECK= getAbsoluteUrl("/v2/umeng/push_check");
    // 3.获取地址
    public final static String API_GET_AREA= getAbsoluteUrl("/v2/offline/get_area");

    /**
     * 分享页面-单品
     */
    public static final String API_SHARE_DETAIL = getAbsoluteUrl("/v2/share/detail");

    /**
     *
     * 任务分享海报生成
     */
    public static final String API_TASK_SHARE_POSTER = getAbsoluteUrl("/v2/task/task_share_poster");
    /**
     *  课程专区 首页推荐
     */
    public static final String API_SERIES_INDEX = getAbsoluteUrl("/v2/series/index");
    /**
     * 课程专区 首页推荐-筛选
     */
    public static final String API_STORES_CATEGORY = getAbsoluteUrl("/v2/series/category");
    /**
     *  课程栏目
     */
    public static final String API_SERIES_CATEGORY = getAbsoluteUrl("/v2/series/series_category");
    /**
     *  首页，详情，课程计划 ，栏目内容
     */
    public static final String API_SERIES_CONTENT = getAbsoluteUrl("/v2/series/content");
    /**
     * 课程专区 课程计划目录(专辑)
     */
    public static final String API_SERIES_CATALOG = getAbsoluteUrl("/v2/series/MainCataList");
    /**
     * 章节目录
     */
    public static final String API_SERIES_CHAPTER = getAbsoluteUrl("/v2/series/ChildCataList");
    /**
     * 课程专区 课程计划列表
     */
    public static final String API_COURSE_COLUMN_LIST = getAbsoluteUrl("/v2/series/UserSeriesList");
    /**
     * 用户所属课程列表
     */
    public static final String API_COURSE_USER_SUITED = getAbsoluteUrl("/v2/course/user_course");


    /**
     * 提交素材
     */
    public static final String API_MATTER_SUBMIT = getAbsoluteUrl("/v2/deposit/submit");

    /**
     * 素材分类
     */
    public static final String API_MATTER_SORT = getAbsoluteUrl("/v2/deposit/category");

    /**
     * 素材首页
     */
    public static final String API_MATTER_INDEX = getAbsoluteUrl("/v2/deposit/index");

    /**
     * 比赛list
     */
    public static final String API_CONTEST_LIST = getAbsoluteUrl("/v2/match/list");

    /**
     * 精品计划课列表
     */
    public static final String API_PREMIUM_COURSE_LIST = getAbsoluteUrl("/v2/boutique/index");

    /**
     * 精品计划课详情
     */
    public static final String API_PREMIUM_COURSE_CONTENT = getAbsoluteUrl("/v2/boutique/content");

    /**
     * 精品计划课计划目录
     */
    public static final String API_PREMIUM_COURSE_PLAN = getAbsoluteUrl("/v2/boutique/courseCate");

    /**
     * 精品计划课计划目录
     */
    public static final String API_PREMIUM_COURSE_CATALOG_LIST = getAbsoluteUrl("/v2/boutique/MainCataList");


    /**
     * 获取任务列表
     */
    public static final String API_PREMIUM_COURSE_TASK_LIST = getAbsoluteUrl("/v2/boutique/getTaskList");


    /**
     * 计划播放记录统计
     */
    public static final String API_PLAN_LOG = getAbsoluteUrl("/v2/boutique/saveLog");

    /**
     * 提交购买精品计划课订单
     */
    public static final String API_PREMIUM_COURSE_ORDER = getAbsoluteUrl("/v2/boutique/addOrder");

    /**
     * 获取 提交html
     */
    public static final String API_PLAN_TASK_HTML = getAbsoluteUrl("/v2/boutique/taskHtml");

    /**
     * 更新微信信息
     */
    public static final String API_MINE_WX_UPDATE = getAbsoluteUrl("/v2/my/weiupdate");
    /**
     * 提交宝宝信息/API_MINE_UPDATE_CHILD_INFO
     */
    public static final String API_MINE_UPDATE_CHILD_INFO = getAbsoluteUrl("/api/user/submit_baby");
    /**
     * 宝宝资产信息/防沉迷/API_MINE_CHILD_ASSETS
     */
    public static final String API_MINE_CHILD_ASSETS = getAbsoluteUrl("/api/user/baby_hots");

    /**
     * 配件S页循环分类列表
     */
    public static final String API_MATCH_PART =  getAbsoluteUrl("/v2/course/matchGoodsPart");

    /**
     * 风车课程/滚动列表
     * **/
    public final static String API_PROGRAM_LIST = getAbsoluteUrl("/v2/scratch/course");
    /**
     * 风车课程/可造卡信息
     * **/
    public final static String API_SCRATCH_ALERT = getAbsoluteUrl("/v2/scratch/alert");
    /**
     * 风车课程/作品上传
     * **/
    public final static String API_SCRATCH_UPLOAD = getAbsoluteUrl("/v2/scratch/save");
    /**
     * 风车课程/作品列表
     * **/
    public final static String API_SCRATCH_LIST = getAbsoluteUrl("/v2/scratch/list");
    /**
     * 风车课程/作品详情
     * **/
    public final static String API_SCRATCH_DETAIL = getAbsoluteUrl("/v2/scratch/detail");
    /**
     * 风车课程/查询激活情况
     * **/
    public final static String API_ACTIVATION_DETAIL = getAbsoluteUrl("/v2/scratch/activation_detail");
    /**
     * 风车课程/激活
     * **/
    public final static String API_ACTIVATION_CHECK = getAbsoluteUrl("/v2/scratch/activation_check");

    /**
     * 专题标签
     * **/
    public final static String API_SPECIAL_CATEGORY = getAbsoluteUrl("/v2/special/special_category");
    /**
     * 课程专区/专题列表
     * **/
    public final static String API_SPECIAL_LIST = getAbsoluteUrl("/v2/special/special_list");
    /**
     * 课程专区/课程列表
     * **/
    public final static String API_SPECIAL_COURSE_LIST = getAbsoluteUrl("/v2/special/course_list");
    /**
     * 课程专区/课程评论
     * **/
    public final static String API_COURSE_COMMENT = getAbsoluteUrl("/api/new_course/comment");
    /**
     * 课程专区/课程任务详情
     * **/
    public final static String API_SPECIAL_TASK_DETAIL = getAbsoluteUrl("/v2/special/task_detail");
    /**
     * 课程专区/在线教学/精彩作品
     * **/
    public final static String API_SPECIAL_TASK_LIST = getAbsoluteUrl("/v2/special/task_list");
    /**
     * 课程专区/课程评论列表
     * **/
    public final static String API_SPECIAL_COMMENT_LIST = getAbsoluteUrl("/api/new_course/commentList");


    // 商城，是否绑定淘宝交换口令
    public final static String API_MAKE_TKL_INFO = getTaoUrl("/v1/goods/make_tkl_info");
    //获取返利信息
    public final static String API_GET_BUY_INFO  = getAbsoluteUrl("/v2/tk/getbuyinfo");
    /**签到接口**/
    public final static String API_INDEX_SIGN  = getAbsoluteUrl("/v2/index/app_index_sign");
    /**签到不再提醒**/
    public final static String API_SIGN_NO_REMIND  = getAbsoluteUrl("/v2/index/no_remind");
    /**签到->签到记录集**/
    public final static String API_SIGN_INDEX_LIST  = getAbsoluteUrl("/v2/sign/index_list");
    /**签到->所有任务**/
    public final static String API_SIGN_ALL_TASK  = getAbsoluteUrl("/v2/sign/all_task");
    /**签到->单击获取**/
    public final static String API_CLICK_PRIZE  = getAbsoluteUrl("/v2/sign/click_prize");
    /**签到->明细**/
    public final static String API_VALUE_DETAIL  = getAbsoluteUrl("/v2/sign/value_detail");
    /**签到 签到**/
    public final static String API_SIGN_IN  = getAbsoluteUrl("/v2/sign/sign_in");
    /**签到->小程序**/
    public final static String API_APPLET_TASK  = getAbsoluteUrl("/v2/sign/app_applet_task");
    /**签到->学习任务**/
    public final static String API_STUDY_TASK  = getAbsoluteUrl("/v2/sign/study_task");
    /**签到->作品**/
    public final static String API_PRODUCTION  = getAbsoluteUrl("/v2/sign/production");

    /**
     * 签到每日分享提醒设置
     * **/
    public final static String API_REMIND_SWITCH  = getAbsoluteUrl("/v2/sign/open_close_remind");
    /**
     * 签到 查看动态礼包
     * **/
    public final static String API_COMPLETE_TARGET  = getAbsoluteUrl("/v2/sign/complete_target");
    /**
     * 签到 报名课程
     * **/
    public final static String API_SIGN_PUP  = getAbsoluteUrl("/v2/sign/sign_pup");
    /**
     * 签到 完善个人信息
     * **/
    public final static String API_COMPLETE_INFORMATION  = getAbsoluteUrl("/v2/sign/complete_information");
    /**
     * app 弹框数据
     * **/
    public final static String API_POSTER_INFO = getAbsoluteUrl("/v2/index/adboard_items");
    //===========================================注销账号===========================================//
    /**验证身份**/
    public final static String API_CHECK_USER_IDENTITY  = getAbsoluteUrl("/v2/cancel/check_user_identity");
    /**发送验证码**/
    public final static String API_SEND_VERIFICATION  = getAbsoluteUrl("/v2/cancel/send_verification");
    /** 验证验证码**/
    public final static String API_CHECK_CODE  = getAbsoluteUrl("/v2/cancel/check_code");
    /** 未完成事宜**/
    public final static String API_UNFINISHED  = getAbsoluteUrl("/v2/cancel/unfinished");
    /** 注销提醒**/
    public final static String API_GET_REMIND_TITLE  = getAbsoluteUrl("/v2/cancel/get_title");
    /** 申请注销**/
    public final static String API_CANCEL_APPLY_FOR  = getAbsoluteUrl("/v2/cancel/cancel_apply_for");

    /**
     * 淘宝专用接口
     */
    public final static String OTHER_API_MAKE_CONTENT_TKL = getTaoUrl("/v1/goods/make_content_tkl");
    //获取淘宝授权链接
    public final static String OTHER_API_OAUTH_URL = getTaoUrl("/v1/tb/oauth_url");
    //通过session 换取淘宝 openid
    public final static String OTHER_API_OAUTH_SESSION_URL = getAbsoluteUrl("/tb/AuthUser.php");

    // 获取uniapp 版本号信息
    public final static String  UNI_VERSION = getAbsoluteUrl("/v2/uniapp/version");


    /**
     * 验证图形验证码
     * **/
    public final static String API_SMS_CHECKIMAGE  = getAbsoluteUrl("/api/user/checkImageCaptchat");

    // 主机名是否属于当前环境的接口主机或淘宝主机
    public static boolean verifyHostname(String hostname) {
        String absoluteUrl = getAbsoluteUrl("");
        // The TAO base is fetched the same way, so a hostname is accepted if it matches either
        // server.
        String taoUrl = getTaoUrl("");
        // The TAO comparison runs only when the API base does not match, although both helpers
        // have already been called above.
        return isHostOf(absoluteUrl, hostname) || isHostOf(taoUrl, hostname);
    }

    private static boolean isHostOf(String baseUrl, String hostname) {
        // URI.create throws IllegalArgumentException if jbkk.host holds a string that is not a
        // valid URI, so a malformed property shows up here as an exception rather than a false
        // result. getHost returns null when the base has no authority part, for example a value
        // written without a scheme and //.
        String host = URI.create(baseUrl).getHost();
        // The null check turns a base without a host into a rejection. A null hostname argument
        // also gives false, since equalsIgnoreCase returns false for null.
        return host != null && host.equalsIgnoreCase(hostname);
    }
}
