/*
 * The shop part of a menu, made of a link and its own navigation entries.
 */
package com.seldeno.jbkk.modle

data class MenuShop(
    val link: String,
    val shopNav: List<MenuNav>
) {
    /**
     * Returns false only when the link is an empty string and shopNav has no entries.
     */
    fun hasData(): Boolean {
        return link.isNotEmpty() || shopNav.isNotEmpty()
    }

    override fun toString(): String {
        return "MenuShop(link='$link', shopNav=$shopNav)"
    }
}
