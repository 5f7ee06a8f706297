/*
 * Base activity whose onCreate runs in a fixed order: it sets up the window, inflates the layout
 * the subclass returns, then calls the subclass's init. Subclasses supply only the layout id and
 * the setup code.
 */
package com.calneren.record

import android.os.Bundle
import android.view.Window
import android.view.WindowManager

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

import com.aliyun.common.utils.MySystemParams
import com.calneren.record.util.NotchScreenUtil

abstract class VideoBaseActivity: AppCompatActivity(){


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because Android throws if requestWindowFeature is
        // called after content has been added.
        initWindowBeforeInflate()
        setContentView(getLayoutId())
        init()
    }

    open fun initWindowBeforeInflate() {
        MySystemParams.getInstance().init(this)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = window
        if (window != null) {
            // Fullscreen is applied only when the notch check returns false. The keep-screen-on
            // flag is added in both cases.
            if (!NotchScreenUtil.checkNotchScreen(this)) {
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun init()
}
