/*
 * Holds a menu page's posters, shop section and module list as one value.
 */
package com.seldeno.jbkk.modle

data class MenuInfo(
    val posterList: List<MenuPoster>,
    val shopInfo: MenuShop,
    val moduleList: List<MenuModule>
)
