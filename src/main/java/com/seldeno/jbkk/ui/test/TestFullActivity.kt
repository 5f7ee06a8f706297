/*
 * Shows activity_test_full as an immersive full-screen page. Every window focus change re-applies
 * flags that hide the navigation and status bars and lay the content out beneath them.
 */
package com.seldeno.jbkk.ui.test

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.seldeno.jbkk.R
import foundation.base.activity.BaseActivity

class TestFullActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_full)
        window.decorView.viewTreeObserver.addOnWindowFocusChangeListener {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION/*隐藏虚拟按键*/
                    or View.SYSTEM_UI_FLAG_FULLSCREEN/*隐藏电池、时间等状态栏*/
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            // On Android P and later the window may also draw into the display cutout along the
            // short edges.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp: WindowManager.LayoutParams = window.attributes
                //全面屏适配
                lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                // Assigning the params back applies the change to the window.
                window.attributes = lp
            }
        }
    }
}
