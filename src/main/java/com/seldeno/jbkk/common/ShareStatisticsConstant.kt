/*
 * Names each share type as a fixed string value, labelled in Chinese in its comment. Constant
 * names and values do not always match: the new course constant uses the plain value course, while
 * the old course and old task constants use oldCourse and oldTask. Most values are camelCase
 * words, so comparisons elsewhere must use these exact strings.
 */
package com.seldeno.jbkk.common

object ShareStatisticsConstant {

    /**
     * 链接
     */
    const val SHARE_TYPE_LINK = "link"

    /**
     * 海报
     */
    const val SHARE_TYPE_POSTER = "poster"

    /**
     * 照片
     */
    const val SHARE_TYPE_PHOTO = "photo"

    /**
     * 课程
     */
    const val SHARE_TYPE_NEW_COURSE = "course"

    /**
     * 系列
     */
    const val SHARE_TYPE_SERIES = "courseSeries"

    /**
     * 物料
     */
    const val SHARE_TYPE_MATTER = "material"


    /**
     * 作业
     */
    const val SHARE_TYPE_TASK = "task"

    /**
     * 旧版课程
     */
    const val SHARE_TYPE_OLD_COURSE = "oldCourse"

    /**
     * 旧版作业
     */
    const val SHARE_TYPE_OLD_TASK = "oldTask"

    /**
     * 比赛主页
     */
    const val SHARE_TYPE_MATCH_MAIN = "matchMain"

    /**
     * 比赛任务
     */
    const val SHARE_TYPE_MATCH_TASK = "matchTask"

    /**
     * 证书
     */
    const val SHARE_TYPE_CERTIFICATE = "certificate"

    /**
     * 用户
     */
    const val SHARE_TYPE_USER = "user"

    /**
     * 活动
     */
    const val SHARE_TYPE_ACTIVITY = "activity"
}
