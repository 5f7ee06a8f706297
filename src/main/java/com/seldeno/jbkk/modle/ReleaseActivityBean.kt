package com.seldeno.jbkk.modle

import java.io.Serializable

/**
 * An activity being released or edited, carried from the first form to the second. id is "" for a
 * new one; the dates are "yyyy-MM-dd HH:mm" text; masterImgPath and images are local paths or
 * urls.
 */
data class ReleaseActivityBean(
        val id: String,
        val subject: String,
        val startDate: String,
        val endDate: String,
        val provinceId: Int,
        val cityId: Int,
        val areaId: Int,
        val region: String,
        val address: String,
        val count: String,
        val masterImgPath: String,
        val description: String,
        val images: ArrayList<String>
) : Serializable
