/*
 * A push message made of an image URL, an integer days value and a link.
 */
package com.seldeno.jbkk.modle

data class PushInfo(
    val imageUrl: String,
    val days: Int,
    val link: String
) {
    override fun toString(): String {
        return "PushInfo(imageUrl='$imageUrl', days='$days', link='$link')"
    }
}
