/*
 * Overlay shown when playback finishes, offering replay and next actions. The player controller
 * hands over its ControlWrapper through attach, then reports play state changes. On completion the
 * overlay hides the controller, becomes visible and moves to the front of its siblings; every
 * other state hides it. Button taps report WHICH_AGAIN or WHICH_NEXT through callback, and a tap
 * does nothing while callback is null.
 */
package com.seldeno.jbkk.widget.video.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.TextView

import com.seldeno.jbkk.R
import com.seldeno.jbkk.widget.video.CoursePlanController

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

class PlanVideoCompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IControlComponent {

    private var mControlWrapper: ControlWrapper? = null

    init {
        // The overlay starts hidden and appears only when the completed state arrives.
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.plan_video_layout_complete_view, this, true)

        // WHICH_AGAIN = play again, WHICH_NEXT = next
        findViewById<TextView>(R.id.tvAgain).setOnClickListener {
            callback?.invoke(CoursePlanController.WHICH_AGAIN)
        }
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            callback?.invoke(CoursePlanController.WHICH_NEXT)
        }
    }

    var callback: ((Int) -> Unit)? = null

    fun setNextActionText(text: String) {
        // Blank text leaves the next button's label from the layout unchanged.
        if (!text.isBlank()) {
            findViewById<TextView>(R.id.tvNext).text = text
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    /**
     * This is left empty because visibility follows only the play state, not the controller's show
     * and hide.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_PLAYBACK_COMPLETED -> {
                // If attach was never called, the controller hide is skipped but the overlay still
                // shows.
                mControlWrapper?.hide()
                visibility = VISIBLE
                bringToFront()
            }

            else -> visibility = GONE
        }
    }

    /**
     * The player state, progress and lock hooks below have no effect on this overlay.
     */
    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

}
