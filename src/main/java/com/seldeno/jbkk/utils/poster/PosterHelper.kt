/*
 * Caches poster data as Gson JSON through SPUtils, with every key ending in SeverUrl.apiType.flag,
 * so each API environment keeps its own cache. saveAllPoster must have run for the current
 * environment before getAllPoster or getPostersByTag can return anything. getPostersByTag reads
 * and parses the whole list again on every call. The home poster is kept under its own key.
 */
package com.seldeno.jbkk.utils.poster

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.seldeno.jbkk.api.SeverUrl
import com.seldeno.jbkk.modle.HomePosterBean
import com.seldeno.jbkk.modle.PosterBean
import com.seldeno.jbkk.utils.CommonUtils

object PosterHelper {
    fun saveAllPoster(posterList: List<PosterBean>) {
        SPUtils.getInstance()
            .put("all_poster_cache_key_v1_" + SeverUrl.apiType.flag, GsonUtils.toJson(posterList))
    }


    fun getAllPoster(): List<PosterBean>? {
        val json = SPUtils.getInstance().getString("all_poster_cache_key_v1_" + SeverUrl.apiType.flag, null)
        if (json.isNullOrEmpty()) return null
        return GsonUtils.fromJson(json, GsonUtils.getListType(PosterBean::class.java))
    }

    /**
     * 获取广告
     */
    fun getPostersByTag(tag: String): PosterBean? {
        val allPoster = getAllPoster()
        if (allPoster.isNullOrEmpty()) return null
        for (item in allPoster) {
            // Null entries from the parsed list are skipped; the first entry with a matching tag
            // wins and any later duplicate is ignored.
            if (item == null) continue
            if (tag == item.tag) {
                return item
            }
        }
        return null
    }

    fun saveHomePoster(posterBean: HomePosterBean) {
        // The caller's bean is changed in place: it is stamped with the save time in seconds, and
        // that stamp is stored and returned later by getHomePoster.
        posterBean.displayTime = CommonUtils.currentTimeSeconds()
        SPUtils.getInstance()
            .put("home_poster_cache_key_v1_" + SeverUrl.apiType.flag, GsonUtils.toJson(posterBean))
    }


    fun getHomePoster(): HomePosterBean? {
        val json = SPUtils.getInstance().getString("home_poster_cache_key_v1_" + SeverUrl.apiType.flag, null)
        if (json.isNullOrEmpty()) return null
        return GsonUtils.fromJson(json, GsonUtils.getType(HomePosterBean::class.java))
    }
}
