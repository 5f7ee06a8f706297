/*
 * Holds an image, a link and a title as plain strings.
 */
package com.seldeno.jbkk.modle

data class Icon(
        val img: String,
        val link: String,
        val title: String
)
