/*
 * Runs the child-info guide to its end. Submitting is refused until a sex is chosen; then name and
 * birth date are filled and sent. The teaching-aid step is built from the seeded hot list, one
 * chip per entry, and selecting a chip decides the have_toys value. Afterwards the user info
 * request is read back to check what was stored for the child.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.EditText
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.mine.activity.GuideCategoryActivity
import com.seldeno.jbkk.ui.mine.activity.GuideChildActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.user.UserRequestHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The child-info guide, then the teaching-aid step (GuideCategoryActivity). Nothing in the app
 * starts the guide; the test starts it as a launcher would.
 */
@RunWith(RobolectricTestRunner::class)
class GuideChildTest {

    private val store by lazy { AppTest.store() }

    @Test
    fun childGuideSubmitsTheChildThenTheTeachingAids() {
        store.signedIn()
        // Two entries with ids 4 and 6, in that order.
        store.put("/api/user/baby_hots", """[{"id":"4","name":"磁力片"},{"id":"6","name":"积木"}]""")
        val guide = Robolectric.buildActivity(GuideChildActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.btnAction).performClick()
        // The first tap, with nothing chosen, is refused on the sex.
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast())

        // The saved baby_sex checked at the end is what this choice produces.
        guide.findViewById<View>(R.id.boyBackdrop).performClick()
        guide.findViewById<EditText>(R.id.etName).setText("小宝")
        guide.findViewById<View>(R.id.tvBirth).performClick()
        // Completes the date dialog with its preset date; the label then ends with the day
        // character.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnComplete).performClick()
        assertTrue(guide.text(R.id.tvBirth).endsWith("日"))
        // Waits through HomeJobs before tapping the same button a second time.
        HomeJobs.waitForNextTap()
        guide.findViewById<View>(R.id.btnAction).performClick()
        AppTest.settle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())

        val aids = guide.opened(GuideCategoryActivity::class.java)
        val chips = aids.findViewById<android.view.ViewGroup>(R.id.categoryContainer)
        // One chip per seeded entry.
        assertEquals(2, chips.childCount)
        aids.findViewById<View>(R.id.btnAction).performClick()
        assertEquals("请选择宝宝拥有的教具", ShadowToast.getTextOfLatestToast())
        // Child 1 is the entry with id 6, which comes back as have_toys.
        chips.getChildAt(1).performClick()
        HomeJobs.waitForNextTap()
        aids.findViewById<View>(R.id.btnAction).performClick()
        AppTest.settle()
        assertTrue(aids.isFinishing)
        // Finishing the aid step also leaves the guide finishing.
        assertTrue(guide.isFinishing)

        var page: JSONObject? = null
        // The callback keeps the request's responseData, read once the settle has let it answer.
        UserRequestHelper.getInstance().getUserInfo { page = it.responseData }
        AppTest.settle()
        val child = page!!.getJSONObject("baby_info")
        assertEquals("小宝", child.getString("baby_name"))
        assertEquals("2", child.getString("baby_sex"))
        assertEquals("6", child.getString("have_toys"))
    }
}
