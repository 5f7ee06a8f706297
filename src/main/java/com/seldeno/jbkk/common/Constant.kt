/*
 * Holds shared cache keys, an intent extra name and two regex patterns as compile-time strings.
 */
package com.seldeno.jbkk.common

/**
 * 常用的一些常量
 */

object Constant {

    const val allPosterKey = "all_poster_cache_key_v1" // 全部海报接口的缓存key

    const val homePosterKey = "home_poster_cache_key_v1" // 首页海报接口的缓存key

    const val homeCacheKey = "home_cache_key_v2" // 首页数据缓存

    const val planCacheKey = "plan_cache_key" // 课表缓存key

    const val activityCacheKey = "activity_cache_key" // 活动缓存key

    const val searchCacheKey = "search_cache_key_v1" // 搜索联想缓存key

    /**
     * Because of the * quantifier, an empty string also matches both patterns.
     */
    const val num_letter_zn = "^[a-zA-Z0-9\\u4e00-\\u9fa5]*$" // 数字、大小写字母和中文正则

    const val num_letter = "^[a-zA-Z0-9]*$"  // 数字和大小写字母正则

    const val intent_pushUri = "pushUri"
}
