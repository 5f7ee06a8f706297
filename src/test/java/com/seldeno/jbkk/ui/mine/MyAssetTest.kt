/*
 * Walks the teaching-aid screens from the Mine tab's assets tile: MyAssetActivity lists the sets,
 * AssetPartActivity the part types, and AssetUnitActivity the count of each part. setUp seeds one
 * set, one type and two parts before every test. openPart() taps the first row on each level in
 * turn. The tests edit a count, meet a locked part or clear the list, then check toasts, the
 * finishing state and what the store holds afterwards.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.mine.activity.AssetPartActivity
import com.seldeno.jbkk.ui.mine.activity.AssetUnitActivity
import com.seldeno.jbkk.ui.mine.activity.AssetUploadActivity
import com.seldeno.jbkk.ui.mine.activity.MyAssetActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.row
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** My teaching aids, browsed from the Mine tab's tile to the counts of a part, edited and cleared. */
@RunWith(RobolectricTestRunner::class)
class MyAssetTest {

    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        store.signedIn()
        store.put("/v2/user/index", USER_INDEX)
        store.put("/api/property/my_main_property", """[{"main_id":"1","name":"磁力片套装","main_num":"2"}]""")
        store.put("/api/property/my_part_type_property", """[{"sculpt_type_id":"5","name":"三角片","sculpt_type_num":"12"}]""")
        // A part_status of 0 leaves the parts editable. The locked test overrides this path with
        // 1.
        store.put("/v2/property/my_part_property", """{"partList":[{"sculpt_parts_id":"51","num":2,"name":"大三角","image":""},
            {"sculpt_parts_id":"52","num":4,"name":"小三角","image":""}],"partBean":{"part_status":0}}""")
    }

    /**
     * All three asset screens use the same RefreshLayout id, so one lookup serves each level.
     */
    private fun list(screen: android.app.Activity) = screen.findViewById<RefreshLayout>(R.id.assetRefreshLayout).recyclerView

    /**
     * Reads the tv_num text of each row in adapter order, so the seeded parts give ["2", "4"].
     */
    private fun counts(screen: AssetUnitActivity): List<String> {
        val rows = list(screen)
        return (0 until rows.adapter!!.itemCount).map { rows.row(it).findViewById<TextView>(R.id.tv_num).text.toString() }
    }

    /**
     * Order matters, because each opened() call reads the screen that the click just before it
     * started.
     */
    private fun openPart(): AssetUnitActivity {
        val main = mineTab()
        main.mineView().findViewById<View>(R.id.assetsLayout).performClick()
        val mine = main.opened(MyAssetActivity::class.java)
        list(mine).clickRow(0)
        val parts = mine.opened(AssetPartActivity::class.java)
        list(parts).clickRow(0)
        return parts.opened(AssetUnitActivity::class.java)
    }

    @Test
    fun aPartsCountsAreEditedAndSaved() {
        val part = openPart()
        assertEquals(listOf("2", "4"), counts(part))
        HomeJobs.waitForNextTap()
        // One plus on the first part raises its count from 2 to 3. The store check below expects
        // that as "num":3 for part 51.
        list(part).row(0).findViewById<View>(R.id.tv_plus).performClick()
        // Confirming on the screen itself saves the counts, shows the success toast and closes the
        // screen.
        tapText("确定", part.window.decorView)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(part.isFinishing)
        assertTrue(store.get("/v2/property/my_part_property")!!.contains(""""sculpt_parts_id":"51","num":3"""))
    }

    @Test
    fun aLockedPartShowsItsPurchasePromptAndStaysLocked() {
        // A part_status of 1 with a message and a link marks the part as locked.
        store.put("/v2/property/my_part_property", """{"partList":[{"sculpt_parts_id":"51","num":2,"name":"大三角","image":""}],
            "partBean":{"part_status":1,"part_msg":"购买磁力片套装后可编辑","part_link":"jbkk://page?idx=kkgIndex"}}""")
        val part = openPart()
        HomeJobs.waitForNextTap()
        list(part).row(0).findViewById<View>(R.id.tv_plus).performClick()
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        // Cancelling the prompt leaves the single count at 2.
        tapText("取消")
        assertEquals(listOf("2"), counts(part))

        // Confirming afterwards must neither change the stored count nor close the screen.
        tapText("确定", part.window.decorView)
        assertTrue(store.get("/v2/property/my_part_property")!!.contains(""""num":2"""))
        assertTrue(!part.isFinishing)
    }

    @Test
    fun clearingAllTeachingAidsEmptiesTheList() {
        val main = mineTab()
        main.mineView().findViewById<View>(R.id.assetsLayout).performClick()
        val mine = main.opened(MyAssetActivity::class.java)
        // The empty view stays hidden while the seeded set is present.
        assertEquals(View.GONE, mine.findViewById<View>(R.id.empty_layout).visibility)
        // After the confirm dialog, the right title clears every set. The store path is then
        // removed, so get() returns null.
        mine.findViewById<View>(R.id.base_right_title).performClick()
        tapText("确定")
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.empty_layout).visibility)
        assertEquals(null, store.get("/api/property/my_main_property"))

        // The empty view's button leads to the upload screen.
        tapText("去上传", mine.window.decorView)
        assertEquals(AssetUploadActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
    }
}
