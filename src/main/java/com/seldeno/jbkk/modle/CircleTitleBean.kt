/*
 * Pairs a title string with an integer type value.
 */
package com.seldeno.jbkk.modle

data class CircleTitleBean(val title: String, val type: Int)
