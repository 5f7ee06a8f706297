/*
 * Parses a login-style JSON response into one in-memory user profile and exposes its fields with
 * defaults. The JSON overload reads three sections ("user_info", "baby_info", "menu"), hands the
 * menu lists and shop object to UserModelParse, and writes the results into the three slots of the
 * shared UserPrivateModel holder. The other overload fills the same slots from an existing holder.
 * Every accessor reads through the nullable slots and falls back to an empty string, zero, false
 * or an empty list, so reads before either init call return those defaults instead of throwing.
 */
package com.seldeno.jbkk.modle

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.utils.UserModelParse
import org.json.JSONArray
import org.json.JSONObject

class UserModel {

    /**
     * The holder object itself is never replaced, only its three slots, so code keeping a
     * reference to it sees every later init.
     */
    val userInfo: UserPrivateModel = UserPrivateModel(null, null, null)

    fun initUserInfo(json: String) {
        // JsonUtils returns the supplied empty object when a section is absent or unparsable, so
        // later lookups on it just yield their defaults.
        val info: JSONObject = JsonUtils.getJSONObject(json, "user_info", JSONObject())
        val child: JSONObject = JsonUtils.getJSONObject(json, "baby_info", JSONObject())
        val menu: JSONObject = JsonUtils.getJSONObject(json, "menu", JSONObject())
        val userId: String = JsonUtils.getString(info, "id", "")
        // Defaults to -1 when absent, which reaches UserInfo as the string "-1" after toString at
        // 62.
        val userLevel: Int = JsonUtils.getInt(info, "is_qqqbox_user", -1)
        val token: String = JsonUtils.getString(info, "token", "")
        val userName: String = JsonUtils.getString(info, "username", "")
        val nickName: String = JsonUtils.getString(info, "nickname", "")
        val userAvatar: String = JsonUtils.getString(info, "avatar", "")
        val designation: String = JsonUtils.getString(info, "designation", "")
        val userTel: String = JsonUtils.getString(info, "mobile", "")
        val gender: Int = JsonUtils.getInt(info, "gender", 0)
        val bio: String = JsonUtils.getString(info, "bio", "")
        val tag: JSONArray = JsonUtils.getJSONArray(info, "tag_list", JSONArray())
        val tags = GsonUtils.fromJson<MutableList<String>>(tag.toString(), GsonUtils.getListType(String::class.java))
        val userFocusNum: Int = JsonUtils.getInt(info, "focus_num", 0)
        val userFansNum: Int = JsonUtils.getInt(info, "fans_num", 0)
        val vipLevel: Int = JsonUtils.getInt(info, "is_fx", 0)
        val inwardStatus: Int = JsonUtils.getInt(info, "inward_status", 0)
        // Unlike the other sections this defaults to null and is passed as-is to the two reads
        // below.
        val wechatInfo: JSONObject? = JsonUtils.getJSONObject(info, "wechatinfo", null)
        val weChatId: String = JsonUtils.getString(wechatInfo, "wxid", "")
        val weChatPic: String = JsonUtils.getString(wechatInfo, "wxpic", "")
        val companyTel: String = JsonUtils.getString(info, "company_mobile", "")
        // Any positive integer counts as true; 0, negatives or a missing key give false.
        val originStatus: Boolean = JsonUtils.getInt(info, "origin_status", 0) > 0
        val menuList: MutableList<MenuNav> = UserModelParse
                .parseUserMenuList(JsonUtils.getJSONObject(menu, "my_course", JSONObject()))
        val weChat: JSONObject = JsonUtils.getJSONObject(info, "up_wechat", JSONObject())
        val superiorsInfo = WeChatInfo(
                weChatId = JsonUtils.getString(weChat, "wxid", ""),
                weChatPic = JsonUtils.getString(weChat, "wxpic", ""))
        // "push_date" is read from inside "up_wechat", not from "user_info".
        val push: JSONObject = JsonUtils.getJSONObject(weChat, "push_date", JSONObject())
        val pushInfo = PushInfo(
                imageUrl = JsonUtils.getString(push, "pop_up_img_url", ""),
                days = JsonUtils.getInt(push, "days", 0),
                link = JsonUtils.getString(push, "jump_link", "")
        )
        val childNickName = JsonUtils.getString(child, "baby_name", "")
        val childGender = JsonUtils.getInt(child, "baby_sex", 0)
        val childBirthday = JsonUtils.getLong(child, "baby_birthday", 0)
        val childLink = JsonUtils.getString(child, "link", "")
        val posterList: List<MenuPoster> = UserModelParse
                .parsePosterList(JsonUtils.getJSONArray(menu, "banner", JSONArray()))
        val menuShop: MenuShop = UserModelParse
                .parseShopInfo(JsonUtils.getJSONObject(menu, "shop", JSONObject()))
        val modules: List<MenuModule> = UserModelParse
                .parseModuleList(JsonUtils.getJSONArray(menu, "menu_list", JSONArray()))
        // Arguments are positional, so their order must match the UserInfo constructor.
        userInfo.userInfo = UserInfo(
                userId, token, userLevel.toString(), userName, nickName, userAvatar,
                designation, userTel, gender, bio, tags, userFocusNum, userFansNum,
                vipLevel, inwardStatus, weChatId, weChatPic, companyTel, originStatus,
                menuList, superiorsInfo, pushInfo)
        userInfo.childInfo = ChildInfo(
                birthday = childBirthday,
                nickName = childNickName,
                gender = childGender,
                childLink = childLink)
        userInfo.menuInfo = MenuInfo(posterList, menuShop, modules)
    }

    /**
     * Copies the three references rather than the objects, so later setters on this model also
     * change the source holder's UserInfo.
     */
    fun initUserInfo(userInfo: UserPrivateModel) {
        this.userInfo.userInfo = userInfo.userInfo
        this.userInfo.childInfo = userInfo.childInfo
        this.userInfo.menuInfo = userInfo.menuInfo
    }


    companion object {
        fun getUserId(): String {
            // Reads the stored preference profile through AppContext, not this instance, and
            // returns an empty string when not logged in.
            return if (!AppContext.getInstance().isLogin) "" else AppContext.getInstance().getAppPref().getUserInfo().userId
        }
    }

    val userId get() = userInfo.userInfo?.id ?: ""

    val userToken get() = userInfo.userInfo?.token ?: ""

    var nickName: String
        get() = userInfo.userInfo?.nickName ?: ""
        set(nickName) {
            // Safe call: when no UserInfo has been set the assignment is skipped and the getter
            // keeps returning the default.
            userInfo.userInfo?.nickName = nickName
        }

    var userAvatar: String
        get() = userInfo.userInfo?.userAvatar ?: ""
        set(userAvatar) {
            userInfo.userInfo?.userAvatar = userAvatar
        }

    val designation get() = userInfo.userInfo?.designation ?: ""

    val userPhoneNum get() = userInfo.userInfo?.userPhoneNum ?: ""

    var userGender: Int
        get() = userInfo.userInfo?.gender ?: 0
        set(gender) {
            userInfo.userInfo?.gender = gender
        }

    var bio: String
        get() = userInfo.userInfo?.bio ?: ""
        set(bio) {
            userInfo.userInfo?.bio = bio
        }

    fun getUmengTag() = userInfo.userInfo?.umengTag ?: listOf()

    val userFocusNum get() = userInfo.userInfo?.focusNum ?: 0

    val userFansNum get() = userInfo.userInfo?.fansNum ?: 0

    fun getVipLevel() = userInfo.userInfo?.vipLevel ?: 0

    fun getInwardStatus() = userInfo.userInfo?.inwardStatus ?: 0

    val weChatId get() = userInfo.userInfo?.weChatId ?: ""

    val weChatPic get() = userInfo.userInfo?.weChatPic ?: ""

    /**
     * The caller's default applies only when no UserInfo is set; an empty stored value is returned
     * as is.
     */
    fun getCompanyTel(default: String = "") = userInfo.userInfo?.companyTel ?: default

    fun showOriginUpload() =  userInfo.userInfo?.originFlag ?: false

    val courseMenuList get() = userInfo.userInfo?.menuList ?: listOf()

    /**
     * Returns a fresh empty WeChatInfo when nothing is set, so its hasData() is false.
     */
    val superiorsInfoWeChatInfo get() = userInfo.userInfo?.superiorsInfo ?: WeChatInfo("", "")

    val pushInfo get() = userInfo.userInfo?.pushInfo ?: PushInfo("", 0, "")

    fun getChildInfo() = userInfo.childInfo

    val childLink get() = userInfo.childInfo?.childLink ?: ""

    val childName get() = userInfo.childInfo?.nickName ?: ""

    fun getChildGender() = userInfo.childInfo?.gender ?: 0

    fun getChildBirthday() = userInfo.childInfo?.birthday ?: 0L

    /** Age in whole years, counted from the birthday in seconds; -1 if the birthday is not in the past. */
    val childAge: Int get() {
        val nowTimeStamp = System.currentTimeMillis() / 1000
        val birthday = getChildBirthday()
        if (nowTimeStamp > birthday) {
            // Divides by 31,536,000 seconds per year with no leap days and truncates, e.g. a
            // birthday of 0 with now at 1,000,000,000 gives 31; a missing birthday defaults to 0
            // and is counted from the epoch.
            val age: Long = (nowTimeStamp - birthday) / (365 * 60 * 60 * 24)
            return age.toInt()
        }
        return -1
    }

    val posterList get() = userInfo.menuInfo?.posterList ?: listOf()

    /**
     * Unlike the list getters this has no fallback and is null until the menu section is set.
     */
    val shopInfo get() = userInfo.menuInfo?.shopInfo

    val moduleList get() = userInfo.menuInfo?.moduleList ?: listOf()

}
