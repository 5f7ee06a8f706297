/*
 * Turns pinch gestures into a zoom level clamped to the range 0 to 1. The level carries over from
 * one gesture to the next, and each new value is passed to the subclass's onScale(Float).
 */
package com.calneren.record.event

import android.view.ScaleGestureDetector

/*
 *   描述：camera 手势变焦
 */

abstract class RecordScaleDetector : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    private var lastScaleFactor = 0f
    private var scaleFactor = 0f

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        // Only the change since the last event is added; for example, a factor going from 1.0 to
        // 1.2 raises the level by 0.2.
        scaleFactor += (detector.scaleFactor - lastScaleFactor)
        lastScaleFactor = detector.scaleFactor

        if (scaleFactor < 0) {
            scaleFactor = 0f
        }
        if (scaleFactor > 1) {
            scaleFactor = 1f
        }

        onScale(scaleFactor)

        // Returning false keeps the detector's factor relative to the gesture start, which the
        // delta above relies on.
        return false
    }

    abstract fun onScale(scaleFactor: Float)

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        lastScaleFactor = detector.scaleFactor
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
    }
}
