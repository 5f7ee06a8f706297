/*
 * Pairs an imgUrl string with a selection flag; both are var, so either can change after
 * construction.
 */
package com.seldeno.jbkk.modle

data class SharePictureBean(
    var isSelected: Boolean,
    var imgUrl: String
)
