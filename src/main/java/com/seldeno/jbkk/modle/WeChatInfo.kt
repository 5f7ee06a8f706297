package com.seldeno.jbkk.modle

data class WeChatInfo(
        var weChatId: String,
        var weChatPic: String) {


    /** The literal string "null" in either field counts as missing data. */
    fun hasData(): Boolean {
        // Both fields empty means no data. One non-empty field is enough.
        return (weChatId.isNotEmpty() || weChatPic.isNotEmpty())
                && weChatId != "null" && weChatPic != "null"
    }

    override fun toString(): String {
        return "WeChatInfo(weChatId='$weChatId', weChatPic='$weChatPic')"
    }

}
