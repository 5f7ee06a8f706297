package com.seldeno.jbkk.ui.mine

import android.view.View
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.mine.activity.MatterIndexActivity
import com.seldeno.jbkk.ui.mine.fragment.MatterIndexFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.route
import com.seldeno.jbkk.ui.shownTexts
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 65: the official materials, by category, and the way to upload one. */
@RunWith(RobolectricTestRunner::class)
class MaterialsTest {

    @Test
    fun materialsAreListedByCategoryAndOneCanBeUploaded() {
        val store = AppTest.store()
        store.put("/v2/deposit/category", """[{"id":"1","name":"图片素材"},{"id":"2","name":"视频素材"}]""")
        store.put("/v2/deposit/index", """[{"id":"8","category_id":"1","mediaType":1,"intro":"机器人拼装步骤",
            "user":{"nickname":"官方","avatar":""},"share_num":"0","create_time":"2024-05-01","img_info":[4,3],
            "images":{"count":1,"list":["${AppTest.url()}/m.jpg"],"imageSize":[4,3]}}]""")
        val matters = route("jbkk://page?idx=material").opened(MatterIndexActivity::class.java)
        val shown = matters.supportFragmentManager.fragments.filterIsInstance<MatterIndexFragment>().first { it.isVisible }
            .requireView().findViewById<RefreshLayout>(R.id.matterRefresh).recyclerView.shownTexts()
        assertTrue(shown.toString(), shown.contains("官方") && shown.any { it.contains("机器人拼装步骤") })

        freshLauncher()
        matters.findViewById<View>(R.id.ivNext).performClick()
        val upload = shadowOf(matters).nextStartedActivity
        assertEquals(GlobalSubmitActivity::class.java.name, upload.component!!.className)
        assertEquals("material", upload.getStringExtra("type"))
    }
}
