/*
 * Shows the screen that follows a successful activity release and offers two exits, each of which
 * finishes this screen. The home button sends event 16 through EventCenter, then calls
 * AppManager's finishAllActivity with MainActivity. The second button opens MyActivityActivity
 * through JumpActivityManager.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.view.View
import app.AppManager
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.activity.MyActivityActivity
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.SuperTextView
import foundation.base.activity.BaseActivity
import foundation.util.event.EventCenter

class ReleaseSuccessActivity : BaseActivity() {
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_release_success)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("发布活动成功")
        showBack()
        val btnGoHome = findViewById<SuperTextView>(R.id.btnGoHome)
        btnGoHome.setOnTapListener {
            // The event is sent before any activity is closed, with two zero arguments.
            EventCenter.send(16,0,0)
            AppManager.getAppManager().finishAllActivity(MainActivity::class.java)
            finish()
        }
        val btnMyActivity = findViewById<SuperTextView>(R.id.btnMyActivity)
        btnMyActivity.setOnTapListener {
            JumpActivityManager.getInstance().startActivity(mContext,MyActivityActivity::class.java)
            // Finishing after the start call means Back from MyActivityActivity does not return to
            // this success screen.
            finish()
        }
    }
}
