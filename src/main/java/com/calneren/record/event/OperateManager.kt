/*
 * Slides an editing panel in at the bottom of the root layout and back out. Around it, the toolbar
 * hides, the player toggle moves up, and, when the panel asks for zoom, the title bar slides away
 * and the player shrinks. init stores the views. showBottomOperateView measures the player, its
 * margins and the panel height into the fields below, starts the animations and adds the panel.
 * hideBottomOperateView plays the same steps in reverse from the values saved by the last show, so
 * it relies on a show having run first. mCurOperate records whether a panel is shown, and each
 * call returns early when there is nothing to change.
 */
package com.calneren.record.event

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.calneren.record.listener.OperateActionListener
import com.calneren.record.listener.SimpleAnimationListener
import com.calneren.record.widget.operate.EditorOperateView
import com.calneren.record.widget.thumblinebar.OverlayThumbLineBar

/**
 * 编辑操作工具类
 */
class OperateManager {
    // 底部我们弹出的操作View
    private var mCurOperate: EditorOperateView? = null

    // 播放器容器
    private var mPlayerView: View? = null
    /**
     * Gets the player's own layout params object on every scale step, so it follows the player's
     * size and top margin.
     */
    private var mCanvasLayout: ViewGroup? = null

    // 播放器显示/隐藏 Button
    private var mPlayerToggleView: View? = null

    // 根布局，操作视图添加到其底部
    private var mRootView: ViewGroup? = null

    // 工具栏
    private var mOperateBar: ViewGroup? = null
    /**
     * Slid up and hidden, with its children made unclickable, only while a zooming panel is shown.
     */
    private var mTitleLayout: ViewGroup? = null
    // 悬浮素材轴，交给操作视图使用
    private var mThumbLineBar: OverlayThumbLineBar? = null
    // 以上 View 的原始宽高
    private var rootHeight = 0
    /**
     * Height reported by the panel's calculateHeight, used for the toggle offset and the player
     * scale.
     */
    private var operateHeight = 0
    private var playerMarginTop = 0
    private var playerToggleMarginBottom = 0
    /**
     * Offset for the toggle computed in show and reused unchanged by hide, so both take the same
     * branch.
     */
    private var playerToggleTranslationY = 0
    private var playerHeight = 0
    private var playerWidth = 0

    private var mOperateListener: OperateActionListener? = null
    /**
     * Lower bound of the offset range; the toggle only moves for offsets from -999 to -1.
     */
    private val playerToggleTranslationMaxY = -1000
    private val animDuration = 250L
    /**
     * Final player scale, recomputed on each zooming show and used by hide as the animation start.
     */
    private var scaleSize = 0.6f
    /**
     * How far the player's top margin travels between full size and scaleSize.
     */
    private var moveLength = 0

    /**
     * Only stores references; no view is measured until showBottomOperateView.
     */
    fun init(rootView: ViewGroup?, titleLayout: ViewGroup?, playerView: View?, canvasLayout: ViewGroup?,
             playerToggleView: View?, operateBat: ViewGroup?, thumbLineBar: OverlayThumbLineBar?,
             listener: OperateActionListener? = null) {
        this.mRootView = rootView
        this.mTitleLayout = titleLayout
        this.mPlayerView = playerView
        this.mCanvasLayout = canvasLayout
        this.mPlayerToggleView = playerToggleView
        this.mOperateBar = operateBat
        this.mThumbLineBar = thumbLineBar
        this.mOperateListener = listener
    }

    /**
     * The shown panel keeps the listener given at show time, since show passes it to the panel
     * once.
     */
    fun setOperateListener(operateListener: OperateActionListener?) {
        this.mOperateListener = operateListener
    }

    /**
     * 显示底部编辑视图 BottomOperateView
     */
    fun showBottomOperateView(operateView: EditorOperateView) {
        // Only one panel can be shown at a time; hide must run before another show takes effect.
        if (mCurOperate != null) {
            return
        }

        // 根布局 view 的高度，也就是以下 View 的原始高度
        rootHeight = mRootView?.height?:0
        playerWidth = mPlayerView?.width?:0
        playerHeight = mPlayerView?.height?:0
        // 将参数 rootHeight, canvasLayout 等恢复原状使用
        playerMarginTop = (mPlayerView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin?:0
        // Falls back to 120dp when the toggle has no margin params.
        playerToggleMarginBottom =
            (mPlayerToggleView?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin?:SizeUtils.dp2px(120F)
        operateHeight = operateView.calculateHeight

        // For example, if 10dp is 30px and the top margin is 90px, moveLength is 60.
        moveLength = Math.abs(SizeUtils.dp2px(10F) - playerMarginTop)
        // For example, a 360px bottom margin, 30px for 10dp and a 600px panel give -270, moving
        // the toggle up 270px.
        playerToggleTranslationY = playerToggleMarginBottom - SizeUtils.dp2px(10F) - operateHeight

        // 隐藏工具栏
        mOperateBar?.run {
            visibility = View.GONE
            startAnimation(generateBottomDisappearAnim())
        }

        // 位移在 (playerToggleTranslationMaxY, 0) 之间时才上移播放器开关
        if ((playerToggleTranslationMaxY + 1 <= playerToggleTranslationY)
            && (playerToggleTranslationY <= -1) && (mPlayerToggleView != null)) {
            LogUtils.d("OperateManager showBottomOperateView playerToggleTranslationY = $playerToggleTranslationY")
            ObjectAnimator.ofFloat(mPlayerToggleView, "translationY", 0F, playerToggleTranslationY.toFloat()).run {
                duration = animDuration
                start()
            }
        }

        if (mCurOperate == operateView) {
            LogUtils.d("OperateManager", "有相同的 EditOperateView 正在显示 mCurOperate = $mCurOperate")
            return
        }

        // 是否需要进行 Player 缩放
        if (operateView.isPlayerNeedZoom()) {
            // 隐藏顶部
            mTitleLayout?.run {
                generateTopDisappearAnim().apply {
                    duration = animDuration
                    setAnimationListener(object : SimpleAnimationListener() {
                        override fun onAnimationEnd(animation: Animation?) {
                            super.onAnimationEnd(animation)
                            mTitleLayout?.visibility = View.GONE
                        }
                    })
                }.run {
                    startAnimation(this)
                }

                // Children stay unclickable while the title is hidden; hide makes every child
                // clickable again.
                var childView : View
                // 禁止顶部子视图点击
                for (i in 0 until childCount) {
                    childView = getChildAt(i)
                    childView.isClickable = false
                }
            }

            // For example, root 2000px, panel 600px and 60px for 20dp give 1340 / 1600 = 0.8375
            // for a 1600px player, but 1.34 for a 1000px player, which the cap then limits.
            scaleSize = (rootHeight - operateHeight - SizeUtils.dp2px(20F))/(playerHeight*1F)
            // The cap also keeps 1 - scaleSize at 0.05 or more, which the margin formula divides
            // by.
            if (scaleSize > 0.95F) scaleSize = 0.95F

            ValueAnimator.ofFloat(1F, scaleSize).run {
                duration = animDuration
                addUpdateListener {
                    val curValue = it.animatedValue as Float
                    updatePlayerLayoutParams(curValue)
                    // The end callback fires on the frame whose value equals scaleSize, the final
                    // one; panels without zoom get no end callback.
                    if (curValue == scaleSize) {
                        mOperateListener?.run { if (mOperateListener != null) mOperateListener?.onShowAnimationEnd(operateView.getOperateTag()) }
                    }
                }
                start()
            }
        }

        // 添加视图
        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).run {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            mRootView?.addView(operateView, this)
        }

        // Set after the view is added; from here on, show returns early and hide does its work.
        mCurOperate = operateView
        // 绑定素材轴与回调
        mCurOperate?.run {
            // TODO mCurOperate 只针对底部 View 执行了动画，顶部没有
            addThumbLineBar(mThumbLineBar)
            // OperateView Callback
            setOperateActionListener(mOperateListener)
            // 显示
            startAnimation(generateBottomAppearAnim())
            // Reported after the panel's slide-in has started, whether or not the player zooms.
            mOperateListener?.run { if (mOperateListener != null) mOperateListener?.onShowAnimationStart(operateView.getOperateTag()) }
        }
    }

    /**
     * 隐藏底部编辑视图 BottomOperateView
     */
    fun hideBottomOperateView() {
        // Nothing to hide when no panel is shown.
        if (mCurOperate == null) return

        // 显示工具栏
        mOperateBar?.run {
            visibility = View.VISIBLE
            startAnimation(generateBottomAppearAnim())
        }

        // 位移在 (playerToggleTranslationMaxY, 0) 之间时才还原播放器开关
        if ((playerToggleTranslationMaxY + 1 <= playerToggleTranslationY)
            && (playerToggleTranslationY <= -1) && (mPlayerToggleView != null)) {
            LogUtils.d("OperateManager hideBottomOperateView playerToggleTranslationY = $playerToggleTranslationY")
            ObjectAnimator.ofFloat(mPlayerToggleView, "translationY", playerToggleTranslationY.toFloat(), 0F).run {
                duration = animDuration
                start()
            }
        }

        // Operate 真正开始执行移除隐藏
        mCurOperate?.run {
            // Asks the same panel as show did, so the reverse zoom runs only if the forward one
            // ran.
            if (isPlayerNeedZoom()) {
                // 显示顶部
                mTitleLayout?.run {
                    generateTopAppearAnim().apply {
                        setAnimationListener(object : SimpleAnimationListener() {
                            override fun onAnimationStart(animation: Animation?) {
                                super.onAnimationStart(animation)
                                mTitleLayout?.visibility = View.VISIBLE
                            }
                        })
                    }.run {
                        startAnimation(this)
                    }

                    var childView : View
                    for (i in 0 until childCount) {
                        childView = getChildAt(i)
                        childView.isClickable = true
                    }
                }

                val operate = this
                // Runs from the saved scaleSize back to 1, where the width, height and top margin
                // equal the values saved at show.
                ValueAnimator.ofFloat(scaleSize, 1F).run {
                    duration = animDuration
                    addUpdateListener {
                        val curValue = it.animatedValue as Float
                        updatePlayerLayoutParams(curValue)
                        // Unlike show, this end test uses the animated fraction rather than
                        // comparing values.
                        if (it.animatedFraction == 1F) {
                            mOperateListener?.run { onHideAnimationEnd(operate.getOperateTag()) }
                        }
                    }
                    start()
                }
            }

            // 清除回调
            setOperateActionListener(null)

            // 隐藏
            startAnimation(generateBottomDisappearAnim())
            // onHideAnimationStart is reported before removeOwn is called.
            mOperateListener?.run { if (mOperateListener != null) mOperateListener?.onHideAnimationStart(getOperateTag()) }
            // 移除视图
            removeOwn()
        }
        // Cleared at once, not when the animations end, so show can be called again right away.
        mCurOperate = null
    }

    fun getCurrentOperate() : EditorOperateView? {
        return mCurOperate
    }

    fun hasBottomOperateViewShown() : Boolean {
        if (mCurOperate != null)
            return true
        return false
    }

    /**
     * 更新播放器布局参数
     */
    private fun updatePlayerLayoutParams(curValue: Float) {
        // Scales the saved width and height by curValue and moves the top margin along with it. At
        // curValue 1 the margin is playerMarginTop; at scaleSize it is |playerMarginTop -
        // moveLength|. For example, a 90px margin with moveLength 60 ends at 30px, which is 10dp
        // when 10dp is 30px.
        mPlayerView?.run {
            layoutParams.width = (playerWidth * curValue).toInt()
            layoutParams.height = (playerHeight * curValue).toInt()

            if (layoutParams is ViewGroup.MarginLayoutParams) {
                (layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                    0,
                    Math.abs(playerMarginTop - (moveLength * (1 - curValue) / (1 - scaleSize)).toFloat()).toInt(),
                    0,
                    0
                )
            }
            // The params are changed in place, so a layout pass has to be requested explicitly.
            requestLayout()

            // The canvas shares the player's params object, not a copy of its values.
            mCanvasLayout?.layoutParams = layoutParams
        }
    }
    //--------------------------动画：start ------------------------------
    private fun generateTopAppearAnim(): Animation {
        // Slides from one view height above its place down into place.
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, -1F,
            Animation.RELATIVE_TO_SELF, 0F
        ).apply { duration = animDuration }
    }

    /**
     * Slides from its place up by its own height.
     */
    private fun generateTopDisappearAnim(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, -1F
        ).apply { duration = animDuration }
    }

    /**
     * Slides from one view height below its place up into place.
     */
    private fun generateBottomAppearAnim(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 1F,
            Animation.RELATIVE_TO_SELF, 0F
        ).apply { duration = animDuration }
    }

    /**
     * Slides from its place down by its own height.
     */
    private fun generateBottomDisappearAnim(): Animation {
        return TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 1F
        ).apply { duration = animDuration }
    }
    //--------------------------动画：end ------------------------------
}
