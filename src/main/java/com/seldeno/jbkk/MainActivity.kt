package com.seldeno.jbkk

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.PosterBean
import com.seldeno.jbkk.ui.baoming.fragment.StudentCircleFragment
import com.seldeno.jbkk.ui.course.fragment.CourseFragment
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.ui.home.fragment.HomeFragment
import com.seldeno.jbkk.ui.mine.fragment.MineV2Fragment
import com.seldeno.jbkk.utils.CheckVersion
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.uni.UniUtils
import com.seldeno.jbkk.widget.CustomTabManager
import com.seldeno.jbkk.widget.CustomTabView
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.util.event.EventCenter

/**
 * The main screen: the bottom tabs home, parent education (courses), circle and mine. Message 16
 * of EventCenter selects tab arg1 and hands arg2 on to that tab as message 17 (e.g. the circle's
 * page); a "pushUri" extra is routed once the tabs are up. At start it checks for a new version and
 * uni-app resources, and fetches the posters.
 */
class MainActivity : BaseActivity() {

    /** The tab shown: 0 home, 1 courses, 2 circle, 3 mine. */
    var tabIndex = 0

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragments = arrayOf<Fragment>(HomeFragment(), CourseFragment(), StudentCircleFragment(), MineV2Fragment())
        val tabLayout = findViewById<LinearLayout>(R.id.mainTabLayout)
        val tabViews = Array(fragments.size) { index ->
            CustomTabView(this).also {
                it.setData(index) { CustomTabManager.getInstance().onTabClick(index) }
                tabLayout.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        CustomTabManager.getInstance().setOnTabClickListener { index -> tabIndex = index }
        CustomTabManager.getInstance().bind(fragments, tabViews, tabIndex, R.id.mainContent, this)

        JumpActivityManager.getInstance().startRoutePage(this, intent.getStringExtra("pushUri"))
        CheckVersion.checkVersionWithMute(this)
        UniUtils.checkResourceAndRelease(this)
        // The posters that the screens show by tag (PosterHelper.getPostersByTag).
        HomeRequestHelper.getInstance().requestAllPoster {
            if (ApiHelper.filterError(it, false)) {
                JSONUtils.getObjectList(it.responseData, "data", PosterBean::class.java)?.let { PosterHelper.saveAllPoster(it) }
            }
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == 16) {
            CustomTabManager.getInstance().onTabClick(msg.arg1)
            if (msg.arg2 >= 0) {
                EventCenter.send(17, msg.arg1, msg.arg2)
            }
        }
    }
}
