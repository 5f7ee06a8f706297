/*
 * One navigation entry that keeps num and unit as strings, plus a description, an icon and a link
 * target.
 */
package com.seldeno.jbkk.modle

data class MenuNav(
    val num: String,
    val unit: String,
    val desc: String,
    val icon: String,
    val link: String
) {
    override fun toString(): String {
        return "MenuNav(num='$num', unit='$unit', desc='$desc', icon='$icon', link='$link')"
    }
}
