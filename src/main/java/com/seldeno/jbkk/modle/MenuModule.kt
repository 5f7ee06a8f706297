/*
 * A titled menu section that carries tips text, a tips link and the navigation entries shown under
 * it.
 */
package com.seldeno.jbkk.modle

data class MenuModule(
    val tips: String,
    val title: String,
    val tipsLink: String,
    val moduleNavList: List<MenuNav>
) {
    override fun toString(): String {
        return "MenuModule(tips='$tips', title='$title', tipsLink='$tipsLink', moduleNavList=$moduleNavList)"
    }
}
