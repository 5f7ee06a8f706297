package com.calneren.record.listener

import android.view.animation.Animation

/**
 * Empty bodies, so subclasses override only the animation events they need.
 */
open class SimpleAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
