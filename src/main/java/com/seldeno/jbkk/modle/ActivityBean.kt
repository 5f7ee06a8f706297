/*
 * Holds one activity's status, city, a_free text, main image, start time and title, plus a string
 * id and an integer state.
 */
package com.seldeno.jbkk.modle

data class ActivityBean(val a_status:Int,
                        val a_city:String,
                        val a_free:String,
                        val a_master_img:String,
                        val a_start_time:String,
                        val a_title:String,
                        val id:String,
                        val state:Int)
