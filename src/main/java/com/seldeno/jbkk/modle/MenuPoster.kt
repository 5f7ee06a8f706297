/*
 * A poster entry that pairs a tag and a photo with a link.
 */
package com.seldeno.jbkk.modle

data class MenuPoster(
    val tag: String,
    val link: String,
    val photo: String
) {
    override fun toString(): String {
        return "MenuPoster(tag='$tag', link='$link', photo='$photo')"
    }
}
