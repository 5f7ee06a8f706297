/*
 * Records a score for one task, identified by task_id and task_name.
 */
package com.seldeno.jbkk.modle

data class CoolCardValueBean(
        val create_time: String,
        val id: Int,
        val score: Int,
        val task_id: Int,
        val task_name: String
)
