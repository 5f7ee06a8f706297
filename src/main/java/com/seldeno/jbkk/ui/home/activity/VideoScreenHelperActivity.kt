/*
 * A static help page for screen casting, with only a back button and its title set in onCreate.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.view.View

import com.seldeno.jbkk.R

import foundation.base.activity.BaseActivity

class VideoScreenHelperActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_video_screen_help)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("投屏助手")
    }
}
