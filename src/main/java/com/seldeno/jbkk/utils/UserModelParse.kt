package com.seldeno.jbkk.utils

import com.blankj.utilcode.util.JsonUtils
import com.seldeno.jbkk.modle.MenuModule
import com.seldeno.jbkk.modle.MenuNav
import com.seldeno.jbkk.modle.MenuPoster
import com.seldeno.jbkk.modle.MenuShop

import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps user-page JSON into menu models. Missing keys fall back to "", 0 or an empty array, so an
 * absent section yields an empty list.
 */
object UserModelParse {
    //用户页顶部快捷入口
    fun parseUserMenuList(jsonObject: JSONObject): MutableList<MenuNav> {
        // A missing or non-array "nav" gives an empty list.
        val list = JsonUtils.getJSONArray(jsonObject, "nav", JSONArray())
        val menuList = mutableListOf<MenuNav>()
        // getJSONObject throws JSONException for a non-object element, which aborts the whole
        // parse.
        for (i in 0 until list.length()) {
            //本条数据
            val itemObject = list.getJSONObject(i)
            //标题
            val title = JsonUtils.getString(itemObject, "num", "")
            //描述
            val desc = JsonUtils.getString(itemObject, "txt", "")
            // Here num comes from "num", and unit, icon and link stay empty.
            menuList.add(
                MenuNav(
                    num = title, unit = "", desc = desc, icon = "", link = ""
                )
            )
        }
        return menuList
    }

    //用户页海报
    fun parsePosterList(jsonArray: JSONArray): MutableList<MenuPoster> {
        val posterList = mutableListOf<MenuPoster>()
        for (i in 0 until jsonArray.length()) {
            //本条数据
            val itemObject = jsonArray.getJSONObject(i)
            // Only type 1 maps to "taoShop". Any other or missing value gives "".
            val type = if (JsonUtils.getInt(itemObject, "type", 0) == 1) "taoShop" else ""
            //跳转链接
            val jump_state = JsonUtils.getString(itemObject, "link_new", "")
            //海报图片
            val imageUrl = JsonUtils.getString(itemObject, "image", "")

            // link is read from "link_new", not "link".
            posterList.add(
                MenuPoster(
                    tag = type, link = jump_state, photo = imageUrl
                )
            )
        }
        return posterList
    }

    //用户页TA的店铺
    fun parseShopInfo(jsonObject: JSONObject): MenuShop {
        //店铺跳转url
        val shopJumpUrl = JsonUtils.getString(jsonObject, "url", "")
        //店铺icon和店铺数据
        val jsonArray = JsonUtils.getJSONArray(jsonObject, "nav", JSONArray())
        val navList = mutableListOf<MenuNav>()
        for (i in 0 until jsonArray.length()) {
            //本条数据
            val itemObject = jsonArray.getJSONObject(i)
            //标题
            val title = JsonUtils.getString(itemObject, "num", "")
            //描述
            val desc = JsonUtils.getString(itemObject, "txt", "")
            //标题单位
            val unit = JsonUtils.getString(itemObject, "unit", "")
            // The item's "url" is stored in MenuNav.link, so consumers read the jump target from
            // link.
            val jumpUrl = JsonUtils.getString(itemObject, "url", "")
            navList.add(
                MenuNav(
                    num = title, desc = desc, unit = unit, icon = "", link = jumpUrl
                )
            )
        }
        // link receives the shop's "url" value.
        return MenuShop(link = shopJumpUrl, shopNav = navList)
    }

    //用户页moduleList
    fun parseModuleList(jsonArray: JSONArray): MutableList<MenuModule> {
        val list = mutableListOf<MenuModule>()
        for (i in 0 until jsonArray.length()) {
            //本条数据
            val itemObject = jsonArray.getJSONObject(i)
            //小标题
            val subTitle = JsonUtils.getString(itemObject, "tips", "")
            //小标题跳转
            val tipsLink = JsonUtils.getString(itemObject, "link", "")
            //标题
            val title = JsonUtils.getString(itemObject, "title", "")
            //列表
            val navItemList = mutableListOf<MenuNav>()
            // Each module reads its own "nav" array. When it is absent, the module keeps an empty
            // moduleNavList.
            val menuList = JsonUtils.getJSONArray(itemObject, "nav", JSONArray())
            for (j in 0 until menuList.length()) {
                //本条数据
                val itemMenu = menuList.getJSONObject(j)
                //描述
                val desc = JsonUtils.getString(itemMenu, "txt", "")
                //描述头像
                val headerUrl = JsonUtils.getString(itemMenu, "icon", "")
                //跳转
                val jumpUrl = JsonUtils.getString(itemMenu, "url", "")
                // For module items, num and unit are always empty.
                navItemList.add(
                    MenuNav(num = "", desc = desc, icon = headerUrl, link = jumpUrl, unit = "")
                )
            }
            list.add(
                MenuModule(
                    tips = subTitle,
                    tipsLink = tipsLink,
                    title = title,
                    moduleNavList = navItemList,
                )
            )
        }
        return list
    }
}
