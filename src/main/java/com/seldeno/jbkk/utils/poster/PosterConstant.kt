/*
 * Holds the tag strings that PosterHelper.getPostersByTag compares, exactly and case-sensitively,
 * against each cached PosterBean's tag to pick a screen's poster.
 */
package com.seldeno.jbkk.utils.poster

object PosterConstant {

    const val SIGN_IN = "app_sign"

    const val HOME = "app_index"

    //搜索页顶部
    const val SEARCH = "app_search"

    //课程列表页头部
    const val COURSE_LIST = "app_course_list"

    //课程系列列表页顶部
    const val SERIES_LIST = "app_series"

    //精品课程列表页顶部
    const val PREMIUM_LIST = "app_boutique"

    //精品课程详情页顶部
    const val PREMIUM_INFO = "app_boutique_detail"

    //课程详情页顶部
    const val COURSE_INFO = "app_course_detail"

    //口袋素材广告
    const val CIRCLE_PRODUCT_LIST = "app_circle"

    //配课页顶部
    const val SUITED_COURSE = "app_user_uploads"
    //提交任务页顶部
    const val TASK_SUBMIT_RESULT = "app_task_submit"

}
