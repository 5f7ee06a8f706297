/*
 * Passes every reading from OrientationEventListener to the lambda given at construction, in
 * degrees, or ORIENTATION_UNKNOWN (-1) when the device lies flat.
 */
package com.calneren.record.event

import android.content.Context
import android.view.OrientationEventListener

/*
 * Device Orientation
 *
 *      Degrees 0°                        Natural
 *      Degrees 180°               Reverse Natural
 *      Degrees 90°/270°     Landscape(左/右)
 *
 */
class OrientationDetector(context: Context, private val changedListener: (angle: Int) -> Unit):OrientationEventListener(context) {

    override fun onOrientationChanged(orientation: Int) {
        changedListener.invoke(orientation)
    }
}
