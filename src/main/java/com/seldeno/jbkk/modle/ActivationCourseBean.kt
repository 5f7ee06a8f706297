/*
 * Describes an activation task by id, title, intro and use type, with lists of boutique home items
 * and series.
 */
package com.seldeno.jbkk.modle

data class ActivationCourseBean(val task_id:Int,
                                val title:String,
                                val intro:String,
                                val use_type:Int,
                                val boutique:List<HomeModel.HomeSubBean>,
                                val series:List<SeriesModel>)
