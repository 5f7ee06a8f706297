/*
 * Covers the official material list and the material upload form. The list test seeds the
 * categories and one material, opens the index through the material route, and reads the texts
 * shown in the visible category's rows. It then checks that the next button starts the unified
 * submit form with type material. The form test fills an intro, picks a photo and picks a
 * category, since submitting without one is refused. It then checks the stored material and the
 * uploaded bytes as the task submit test does.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.course.activity.ProductSubmitResultActivity
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.mine.activity.MatterIndexActivity
import com.seldeno.jbkk.ui.mine.activity.MatterSubmitActivity
import com.seldeno.jbkk.ui.mine.fragment.MatterIndexFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.pickPhoto
import com.seldeno.jbkk.ui.route
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.ui.shownTexts
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The official materials, by category, and the way to upload one; the material form. */
@RunWith(RobolectricTestRunner::class)
class MaterialsTest {
    /**
     * forgetScreens runs after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = forgetScreens()

    @Test
    fun materialsAreListedByCategoryAndOneCanBeUploaded() {
        // Listing needs no login, so this test only seeds its two routes.
        val store = AppTest.store()
        store.put("/v2/deposit/category", """[{"id":"1","name":"图片素材"},{"id":"2","name":"视频素材"}]""")
        // One image material in category 1, its picture served from AppTest.url().
        store.put("/v2/deposit/index", """[{"id":"8","category_id":"1","mediaType":1,"intro":"机器人拼装步骤",
            "user":{"nickname":"官方","avatar":""},"share_num":"0","create_time":"2024-05-01","img_info":[4,3],
            "images":{"count":1,"list":["${AppTest.url()}/m.jpg"],"imageSize":[4,3]}}]""")
        // route starts the app at the material page URL, and opened returns the index screen it
        // led to.
        val matters = route("jbkk://page?idx=material").opened(MatterIndexActivity::class.java)
        // The pager can hold more than one MatterIndexFragment, so the visible one is taken.
        // shownTexts gathers the texts its rows display.
        val shown = matters.supportFragmentManager.fragments.filterIsInstance<MatterIndexFragment>().first { it.isVisible }
            .requireView().findViewById<RefreshLayout>(R.id.matterRefresh).recyclerView.shownTexts()
        assertTrue(shown.toString(), shown.contains("官方") && shown.any { it.contains("机器人拼装步骤") })

        // The launcher is reset before the tap so the next started activity can be read from the
        // index screen.
        freshLauncher()
        // The next button starts GlobalSubmitActivity with type material, not
        // MatterSubmitActivity.
        matters.findViewById<View>(R.id.ivNext).performClick()
        val upload = shadowOf(matters).nextStartedActivity
        assertEquals(GlobalSubmitActivity::class.java.name, upload.component!!.className)
        assertEquals("material", upload.getStringExtra("type"))
    }

    /** Nothing in the app opens the material form; started as its code expects (no extras). */
    @Test
    fun theMaterialFormUploadsItsPhotoIntoTheChosenCategory() {
        val store = AppTest.store()
        store.loggedIn()
        // The rule allows 1 to 9 images.
        store.put("/v2/task/rule", """{"image":{"min":1,"max":9},"image_size":5,"score":100}""")
        store.put("/v2/deposit/category", """[{"id":"1","name":"图片素材"},{"id":"2","name":"视频素材"}]""")
        val form = Robolectric.buildActivity(MatterSubmitActivity::class.java).setup().get().also { AppTest.settle() }
        form.findViewById<EditText>(R.id.etIntro).setText("机器人拼装步骤")
        // The ui-level pickPhoto is given the photo list, and its return value is compared with
        // the uploaded bytes later.
        val photo = form.pickPhoto(form.findViewById(R.id.rvPhoto))
        form.findViewById<View>(R.id.base_right_title).performClick()
        // Intro and photo alone are refused until a category is chosen.
        assertEquals("请选择素材分类~", ShadowToast.getTextOfLatestToast())

        form.findViewById<View>(R.id.sortLayout).performClick()
        // Row 0 of the selection dialog is category 1.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvSelect).clickRow(0)
        assertEquals("图片素材", form.findViewById<TextView>(R.id.tvSort).text.toString())
        form.findViewById<View>(R.id.base_right_title).performClick()
        // Settles until the form finishes, which follows the upload and submission.
        settleUntil { form.isFinishing }
        val materials = store.get("/v2/deposit/index")!!
        // The Store keeps the material under the deposit index path, with the intro and
        // category_id 1.
        assertTrue(materials, materials.contains("机器人拼装步骤") && materials.contains("\"category_id\":\"1\""))
        // The uploaded object must read back as exactly the bytes that were picked.
        val url = Regex("(http://[^\"]*/sample-bucket/[^\"]*\\.jpg)").find(materials)!!.value
        assertTrue(URL(url).readBytes().contentEquals(photo))
        // opened asserts that the form went on to the result screen.
        form.opened(ProductSubmitResultActivity::class.java)
    }
}
