/*
 * A ViewFlipper that rolls vertically through one row per roll item, sliding each new row in from
 * the bottom and the old one out the top every four seconds. setViews replaces any earlier rows,
 * inflates a row with a circular avatar and a text line for each item, and starts flipping only
 * when there are at least two rows. A row click reports that item's index through the listener
 * given to setOnItemClickListener. The listener may be set before or after setViews, because the
 * click handler reads the field at click time.
 */
package com.seldeno.jbkk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.ShopIndexModel
import com.seldeno.jbkk.utils.GlideHelper

class AutoRollView @JvmOverloads constructor(
        var mContext: Context? = null,
        attrs: AttributeSet? = null
) : ViewFlipper(mContext, attrs) {
    /**
     * Time between flips in milliseconds, handed to flipInterval in init.
     */
    private val interval = 4000
    private val animDuration = 500
    private var isSetAnimDuration = false
    private var onItemClickListener: OnItemClickListener? = null

    init {
        flipInterval = interval
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_bottom_in).apply {
            if (isSetAnimDuration) duration = animDuration.toLong()
        }
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_top_out).apply {
            if (isSetAnimDuration) duration = animDuration.toLong()
        }
    }

    fun setViews(datas: List<ShopIndexModel.RollBean>) {
        // An empty list returns before removeAllViews, so rows from an earlier call stay up and
        // keep flipping.
        if (datas.isEmpty()) return
        removeAllViews()
        datas.count().apply {
            if (this > 0) {
                for (i in 0 until this) {
                    val v = LayoutInflater.from(mContext).inflate(R.layout.item_marquee, null)
                    val data = datas[i]
                    GlideHelper.loadCircleImage(mContext!!, v.findViewById<View>(R.id.iv_avatar) as ImageView, data.avatar, R.mipmap.defualt_user_head)
                    // Highlight the amount and the text after it in red when the description contains it
                    v.findViewById<TextView>(R.id.tv_information).text =
                            if (data.desc.split(data.amt).size > 1) {
                                // With limit 2 only the first occurrence of the amount splits the
                                // text, so later occurrences stay in s[1]; for example, desc "won
                                // 50 coins" with amt "50" gives ["won ", " coins"], and the row
                                // shows the nickname plus "won " in grey and "50 coins" in red.
                                val s = data.desc.split(data.amt, limit = 2)
                                SpanUtils().append(data.nickname + "  " + s[0]).setForegroundColor(ColorUtils.getColor(R.color.color_404040)).append(data.amt + s[1])
                                        .setForegroundColor(ColorUtils.getColor(R.color.red)).create()
                            } else {
                                data.nickname + "  " + data.desc
                            }
                    // The loop index is captured, so the callback gets the position within datas.
                    v.setOnClickListener { onItemClickListener?.onItemClick(i) }
                    addView(v)
                    if (i+1 >= this) break
                }
            }
            // A single row is shown without flipping.
            if (this > 1)
                startFlipping()
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
