package com.calneren.record.widget.thumblinebar

/**
 * The player behind a thumbnail bar; durations are in the player's stream units.
 */
interface ThumbPlayerListener {
    fun getDuration(): Long
    fun getCurrDuration(): Long
    fun updateDuration(duration: Long)
}
