/*
 * Mutable crop duration bounds, 3000 and 15000, with a fixed thumbnail count of 8.
 */
package com.calneren.record

object VideoCropConfig{

    var minDuration = 3000

    var maxDuration = 1000 * 15

    const val thumbnailCount = 8
}
