/*
 * Checks a work's detail screen: its text, author and two photos, the like toggle for a user and
 * for a guest, and the report path through the option, form and result screens. setUp gives each
 * test a new store holding work 7 with five likes. openWork builds the detail from the config
 * ProductInfoConfig.createConfig(0, "7") and settles it. The screens are closed after each test
 * through forgetScreens, and the next screen is taken through opened.
 */
package com.seldeno.jbkk.ui.course

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.config.ProductInfoConfig
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.course.activity.ProductSubmitResultActivity
import com.seldeno.jbkk.ui.course.activity.ReportOptionActivity
import com.seldeno.jbkk.ui.course.activity.ReportSubmitActivity
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.Store

/** A work's detail with its photos, liking it, and reporting it. */
@RunWith(RobolectricTestRunner::class)
class WorkDetailTest {
    /**
     * The store is assigned in setUp, so each test starts from the same work body.
     */
    private lateinit var store: Store

    @After
    fun tearDown() = forgetScreens()

    @Before
    fun setUp() {
        store = AppTest.store()
        // favour 5 with favourType 0 gives the starting count of 5, and the two photo URLs give
        // the photo list its two rows.
        store.put("/v2/task/task_detail", """{"id":"7","user_id":"900","newcourse_id":"3","intro":"会走路的机器人",
            "nickname":"小明","favour":"5","favourType":0,"focus":0,"is_original":0,"task_status":1,
            "photos":["${AppTest.url()}/a.jpg","${AppTest.url()}/b.jpg"],"img_info":[4,3]}""")
    }

    /** The detail as the lists open it (JumpActivityManager.toProductInfoActivity): the work's config. */
    private fun openWork(): ProductInfoActivity {
        val intent = Intent(AppContext.getInstance(), ProductInfoActivity::class.java)
            .putExtra("config", ProductInfoConfig.createConfig(0, "7"))
        // setup() brings the activity up, and settle lets its load of work 7 finish before the
        // views are read.
        return Robolectric.buildActivity(ProductInfoActivity::class.java, intent).setup().get().also { AppTest.settle() }
    }

    @Test
    fun aWorkShowsItsTextAuthorAndPhotos() {
        val work = openWork()
        assertEquals("会走路的机器人", work.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals("小明", work.findViewById<TextView>(R.id.tvAuthorName).text.toString())
        assertEquals(View.VISIBLE, work.findViewById<View>(R.id.photoLayout).visibility)
        assertEquals(2, work.findViewById<RecyclerView>(R.id.rvPhoto).adapter!!.itemCount)
    }

    @Test
    fun likingAWorkChangesItsCountAndLikingAgainTakesItBack() {
        store.loggedIn()
        val work = openWork()
        val count = work.findViewById<TextView>(R.id.tvFavour)
        assertEquals("5", count.text.toString())
        // For a logged-in user the tap raises the count from 5 to 6.
        work.findViewById<View>(R.id.favourLayout).performClick()
        AppTest.settle()
        assertEquals("6", count.text.toString())
        // Opened again, it shows the like: the next tap takes it back.
        val again = openWork()
        assertEquals("6", again.findViewById<TextView>(R.id.tvFavour).text.toString())
        again.findViewById<View>(R.id.favourLayout).performClick()
        AppTest.settle()
        assertEquals("5", again.findViewById<TextView>(R.id.tvFavour).text.toString())
    }

    @Test
    fun aGuestWhoLikesIsSentToLogin() {
        // loggedIn is not called here, so the tap starts login and the count stays at 5.
        val work = openWork()
        work.findViewById<View>(R.id.favourLayout).performClick()
        AppTest.settle()
        assertEquals(LoginActivity::class.java.name, shadowOf(work).nextStartedActivity.component!!.className)
        assertEquals("5", work.findViewById<TextView>(R.id.tvFavour).text.toString())
    }

    @Test
    fun aReportIsStoredOnTheServer() {
        store.loggedIn()
        val work = openWork()
        work.findViewById<View>(R.id.reportLayout).performClick()
        // The report tap is followed by a confirm button before the options screen opens.
        work.findViewById<View>(R.id.btnConfirm).performClick()
        val options = work.opened(ReportOptionActivity::class.java)
        options.findViewById<RecyclerView>(R.id.rvReport).clickRow(0)
        options.findViewById<View>(R.id.tvNext).performClick()
        val form = options.opened(ReportSubmitActivity::class.java)
        val submit = form.findViewById<TextView>(R.id.tvSubmit)
        // Submit stays disabled until the intro has text.
        assertTrue(!submit.isEnabled)
        form.findViewById<EditText>(R.id.etIntro).setText("和第三课无关")
        assertTrue(submit.isEnabled)
        submit.performClick()
        AppTest.settle()
        val result = form.opened(ProductSubmitResultActivity::class.java)
        assertTrue(result.findViewById<TextView>(R.id.tvTip).text.startsWith("举报提交成功"))
        val stored = store.get("/v2/circle/complain")!!
        // The stored complaint must hold the work id, the typed intro and the reason picked at row
        // 0. The body is passed as the message, so a failure shows it.
        assertTrue(stored, stored.contains("\"task_id\":\"7\"") && stored.contains("和第三课无关") && stored.contains("作业与此教程不对应"))
    }

    @Test
    fun aReasonOtherThanTheWrongCourseNeedsAPhoto() {
        // The form is built straight from an intent, with a reason other than the one at row 0.
        val form = Robolectric.buildActivity(ReportSubmitActivity::class.java,
            Intent().putExtra("productId", "7").putExtra("reportOption", "其他")).setup().get()
        form.findViewById<EditText>(R.id.etIntro).setText("说明")
        assertTrue(!form.findViewById<TextView>(R.id.tvSubmit).isEnabled)
    }
}
