/*
 * A scrolling-view behavior for content placed under an AppBarLayout that also reports how far the
 * app bar has moved. Each time the dependency changes, the listener gets its absolute top offset,
 * and then the standard behavior repositions the child.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class ContestInfoBehavior(context: Context?, attrs: AttributeSet?) : AppBarLayout.ScrollingViewBehavior(context,attrs) {
    private var dependencyViewChangedListener: ((Int) -> Unit)? = null

    fun setDependentViewChangedListener(listener: ((Int) -> Unit)?) {
        this.dependencyViewChangedListener = listener
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The top goes negative as the bar collapses, so a top of -120 is reported as 120. This
        // runs before super, so the listener sees the offset before the child is moved.
        dependencyViewChangedListener?.invoke(abs(dependency.top))
        return super.onDependentViewChanged(parent, child, dependency)
    }
}
