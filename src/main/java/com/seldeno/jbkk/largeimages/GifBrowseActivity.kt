/*
 * Shows one GIF whose path and width-to-height scale come from the launching intent. The scale
 * becomes the image view's constraint ratio before GlideHelper loads the GIF into it.
 */
package com.seldeno.jbkk.largeimages

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.GlideHelper

import foundation.base.activity.BaseActivity

class GifBrowseActivity : BaseActivity() {
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_gif_browse)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val gifPath = intent.getStringExtra("gifPath")
        // A missing extra gives 1.0, a square ratio, and a scale of 1.5 becomes the ratio string
        // 1.5:1.
        val gifScale = intent.getDoubleExtra("gifScale",1.0)

        val imageView = findViewById<ImageView>(R.id.ivGif)
        // The safe cast means the ratio applies only when the parent is a ConstraintLayout.
        val layoutParams = imageView.layoutParams as? ConstraintLayout.LayoutParams
        layoutParams?.dimensionRatio = "$gifScale:1"

        GlideHelper.loadGif(this,findViewById(R.id.ivGif),gifPath)
    }
}
