/*
 * One banner advert's image, link and title; XBanner receives the image string as its URL.
 */
package com.seldeno.jbkk.main

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

data class AdvBannerModel(
    val image: String = "",
    val link: String = "",
    val title: String = ""
) : SimpleBannerInfo() {
    override fun getXBannerUrl(): Any? {
        return image
    }
}
