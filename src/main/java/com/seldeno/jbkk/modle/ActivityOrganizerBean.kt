/*
 * Holds an organizer's description and title, plus wxid and wxpic strings.
 */
package com.seldeno.jbkk.modle

data class ActivityOrganizerBean(val descp:String,
                                 val title:String,
                                 val wxid:String,
                                 val wxpic:String)
