/*
 * Event-name strings passed as eventName to TrackHelper.clickEventTrack. Property names and values
 * often differ (home_cachet sends "cachet_click"). Renaming a property changes nothing that is
 * reported, while editing a value reports the event under a new name.
 */
package com.seldeno.jbkk.utils.track

object TrackClick {

    //首页顶部搜索
    const val home_search = "home_search_click"

    //首页消息入口埋点
    const val home_message = "message_click"

    //首页顶部金币入口埋点
    const val home_cachet = "cachet_click"

    //首页banner埋点
    const val home_banner = "banner_click"

    //首页推荐课程埋点
    const val home_recommend = "course_recommend"

    //首页金刚区埋点
    const val home_category = "category_click"

    //底部tab埋点
    const val main_nav = "tab_click"

    /**
     * A separate event name, not a label on main_nav's "tab_click".
     */
    const val main_mine_tab = "tab_mine_click"

    //课程Tab埋点
    const val course_tab = "course_tab_click"

    //系列课程埋点
    const val course_series = "course_systemCourse"

    const val course_share = "course_share"

    //部分课程
    const val course_part = "course_systemPartCourse"

    //课程开课埋点
    const val course_open =
        "course_see_daka"

    const val course_done = "course_see_huigu"

    const val course_educ = "course_qinzhi"

    //课程素材
    const val course_asset = "course_see_jiaoju"

    //学院详情
    const val course_info =
        "course_category"

    //用户添加个人微信埋点
    const val user_wechat = "user_wechat"

    //素材库埋点
    const val mine_matter = "mine_sucaiku"

    //我的收藏埋点
    const val mine_collect = "mine_shoucang"

    //口袋购埋点
    const val mine_shop = "mine_kukagou"

    //精品课
    const val course_premium = "course_boutique"

    //开通vip
    const val circle_vip = "circle_vip"

    //购买课程素材
    const val course_buy_action = "buy_course_materials"

    //热推素材入口顶部浮标
    const val shop_hot_push = "shop_hot_push"
    //海报弹窗
    const val app_poster = "app_poster"
}
