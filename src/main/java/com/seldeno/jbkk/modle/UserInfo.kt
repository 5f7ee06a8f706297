/*
 * Holds one user's profile, login token, social counts, menu entries, superior details and push
 * settings as a single value object. equals and hashCode are written out by hand over all
 * twenty-two constructor fields in the same order, so two instances count as equal only when every
 * field matches. toString gives a readable text form that leaves out three fields.
 */
package com.seldeno.jbkk.modle

/**
 * Only id, token and userName are val; every other field can be reassigned in place, and doing so
 * changes what equals and hashCode return.
 */
@Suppress("ALL")
data class UserInfo(
    val id :String,
    val token :String,
    var is_qqqbox_user :String,
    val userName :String,
    var nickName :String,
    var userAvatar :String,
    var designation :String,
    var userPhoneNum :String,
    var gender :Int,
    var bio :String,
    var umengTag :MutableList<String>,
    var focusNum :Int,
    var fansNum :Int,
    var vipLevel :Int,
    var inwardStatus :Int,

    var weChatId :String,
    var weChatPic :String,
    var companyTel :String,
    var originFlag :Boolean,
    var menuList :MutableList<MenuNav>,
    var superiorsInfo : WeChatInfo,
    var pushInfo :PushInfo
){
    /**
     * Returns true at once for the same reference and false for anything that is not a UserInfo.
     * It then compares field by field and stops at the first mismatch. Lists match only when they
     * hold equal elements in the same order.
     */
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is UserInfo) return false

        if(id != other.id) return false
        if (token != other.token) return false
        if (is_qqqbox_user != other.is_qqqbox_user) return false
        if (userName != other.userName) return false
        if (nickName != other.nickName) return false
        if (userAvatar != other.userAvatar) return false
        if (designation != other.designation) return false
        if (userPhoneNum != other.userPhoneNum) return false
        if (gender != other.gender) return false
        if (bio != other.bio) return false
        if (umengTag != other.umengTag) return false
        if (focusNum != other.focusNum) return false
        if (fansNum != other.fansNum) return false
        if (vipLevel != other.vipLevel) return false
        if (inwardStatus != other.inwardStatus) return false
        if (weChatId != other.weChatId) return false
        if (weChatPic != other.weChatPic) return false
        if (companyTel != other.companyTel) return false
        if (originFlag != other.originFlag) return false
        if (menuList != other.menuList) return false
        if (superiorsInfo != other.superiorsInfo) return false
        if (pushInfo != other.pushInfo) return false

        return true
    }

    /**
     * Folds each field into the usual multiply-by-31 hash. Int fields are added as their own value
     * and originFlag as 1 or 0, so objects that equals treats as the same always hash the same. A
     * stored HashMap key or HashSet element must not be changed, or it stays filed under its old
     * hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + is_qqqbox_user.hashCode()
        result = 31 * result + userName.hashCode()
        result = 31 * result + nickName.hashCode()
        result = 31 * result + userAvatar.hashCode()
        result = 31 * result + designation.hashCode()
        result = 31 * result + userPhoneNum.hashCode()
        result = 31 * result + gender
        result = 31 * result + bio.hashCode()
        result = 31 * result + umengTag.hashCode()
        result = 31 * result + focusNum
        result = 31 * result + fansNum
        result = 31 * result + vipLevel
        result = 31 * result + inwardStatus
        result = 31 * result + weChatId.hashCode()
        result = 31 * result + weChatPic.hashCode()
        result = 31 * result + companyTel.hashCode()
        result = 31 * result + (if (originFlag) 1 else 0)
        result = 31 * result + menuList.hashCode()
        result = 31 * result + superiorsInfo.hashCode()
        result = 31 * result + pushInfo.hashCode()
        return result
    }

    /**
     * Leaves out is_qqqbox_user, designation and pushInfo, so instances that differ only in those
     * fields print the same text while equals still tells them apart.
     */
    override fun toString(): String {
        return "UserInfo(id='$id', token='$token', userName='$userName', nickName='$nickName', userAvatar='$userAvatar', userPhoneNum='$userPhoneNum', gender=$gender, bio='$bio', umengTag=${umengTag?.toString()}, focusNum=$focusNum, fansNum=$fansNum, vipLevel=$vipLevel, inwardStatus=$inwardStatus, weChatId='$weChatId', weChatPic='$weChatPic', companyTel='$companyTel', originFlag=$originFlag, menuList=${menuList?.toString()}, superiorsInfo=$superiorsInfo)"
    }
}
