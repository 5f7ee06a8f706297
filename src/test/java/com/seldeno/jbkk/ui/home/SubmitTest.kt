/*
 * Drives the unified submission form under Robolectric against a Store that answers app requests
 * by path. setUp seeds the form definition and the production reply, logs in and resets the
 * launcher, and each test then builds the screen it needs straight from intent extras. The form
 * test fills the text area at child 0 and the photo tile at child 1, then taps submit. It checks
 * what the Store recorded under the task list path and fetches the uploaded file back by its URL.
 * The result and poster screens are checked on their own, and tearDown runs forgetScreens after
 * every test.
 */
package com.seldeno.jbkk.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.share.PosterEntity
import com.seldeno.jbkk.ui.course.activity.ProductInfoActivity
import com.seldeno.jbkk.ui.course.activity.ProductSubmitResultActivity
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.PosterShareActivity
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.widget.submit.SubmitPhotoView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.io.File
import java.net.URL

/** The unified submission form with its upload, the submission result, the task poster. */
@RunWith(RobolectricTestRunner::class)
class SubmitTest {
    /**
     * Reassigned in each setUp, so every test sees the Store exactly as seeded there.
     */
    private lateinit var store: Store

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = forgetScreens()

    @Before
    fun setUp() {
        store = AppTest.store()
        // The two params come in this order: a required textArea named intro (at most 300
        // characters) and a required imageUpload named photos (1 to 6 pictures). field(0) and
        // field(1) rely on that order, and the intro's toastTip is the toast the empty-field test
        // expects.
        store.put("/v2/taskForm/getFormParams", """{"formTitle":"提交作业","param":[
            {"formType":"textArea","title":"作品介绍","isNeed":true,"name":"intro","toastTip":"请填写作品介绍","maxLength":300},
            {"formType":"imageUpload","title":"作品图片","isNeed":true,"name":"photos","toastTip":"请上传作品图片","minCount":1,"maxCount":6}]}""")
        store.put("/v2/sign/production", """{"msg":"发布作品","msg3":"更多任务","msg4":5}""")
        // Logs an account in before the launcher is reset and before any screen is built.
        store.loggedIn()
        freshLauncher()
    }

    /** As the course page's submit button opens it (GlobalSubmitActivity.startGlobalSubmitActivity(context, "newtask", courseId)). */
    private fun openForm(): GlobalSubmitActivity {
        // The extras match the course page's call: type newtask, courseId 3, and empty seriesId
        // and taskId. The courseId comes back as "cid":"3" in the recorded work.
        val intent = Intent(AppContext.getInstance(), GlobalSubmitActivity::class.java).putExtra("type", "newtask")
            .putExtra("courseId", "3").putExtra("seriesId", "").putExtra("taskId", "")
        // setup() takes the activity through create, start and resume. The settle afterwards lets
        // the form-params request answer and the fields inflate before any test looks them up.
        return Robolectric.buildActivity(GlobalSubmitActivity::class.java, intent).setup().get().also { AppTest.settle() }
    }

    /**
     * Children of paramContainer follow the param order, so index 0 is the intro text area and
     * index 1 the photo view.
     */
    private fun <T : View> GlobalSubmitActivity.field(index: Int) = findViewById<LinearLayout>(R.id.paramContainer).getChildAt(index)

    /** The photo tile's add button, the album in the sheet, and the picker's answer with one picture. */
    private fun pickPhoto(form: GlobalSubmitActivity, photo: File) {
        // Grants the camera and storage permissions to the app context before the add button is
        // tapped.
        shadowOf(AppContext.getInstance()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val photos = form.field<SubmitPhotoView>(1).findViewById<RecyclerView>(R.id.rvPhoto)
        // A RecyclerView creates view holders only once it is measured and laid out. Laying it out
        // at 1080 by 400 makes position 0, the add tile, available; without this,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        photos.measure(0, 0); photos.layout(0, 0, 1080, 400)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivUpload).performClick()
        // The sheet's camera entry is expected to be hidden, so the album is the path taken.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo_cover).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo_album).performClick()
        // The album tap started the picker for a result. Reusing its request intent lets
        // receiveResult route the answer back to the form.
        val picker = shadowOf(form).nextStartedActivityForResult
        // path and compressPath both point at the temp file, so whichever one the form uploads,
        // the bytes are the same four.
        val picked = LocalMedia().apply { path = photo.path; compressPath = photo.path }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
    }

    /**
     * Four known bytes let the test compare the uploaded object with the picked file. The .jpg
     * suffix matches the URL pattern read back later.
     */
    private fun photoFile() = File.createTempFile("work", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

    @Test
    fun aFilledFormUploadsItsPhotoAndTheWorkIsListed() {
        val form = openForm()
        assertEquals("提交作业", form.findViewById<TextView>(R.id.base_title).text.toString())
        form.field<View>(0).findViewById<EditText>(R.id.etArea).setText("我的小车")
        pickPhoto(form, photoFile())
        // base_right_title is the title bar's submit action.
        form.findViewById<View>(R.id.base_right_title).performClick()
        // Settles repeatedly until the form finishes, which happens only after the upload and
        // submission have gone through.
        settleUntil { form.isFinishing }

        // The Store keeps the submitted work under the task list path. The check asks for both the
        // typed intro and the cid taken from courseId 3.
        val works = store.get("/v2/task/my_task_list")!!
        assertTrue(works, works.contains("我的小车") && works.contains("\"cid\":\"3\""))
        // Takes the first http URL under sample-bucket that ends in .jpg. Reading it back must
        // give bytes 1, 2, 3, 4, which shows the picked file was uploaded unchanged.
        val url = Regex("(http://[^\"]*/sample-bucket/[^\"]*\\.jpg)").find(works)!!.value
        assertTrue(URL(url).readBytes().contentEquals(byteArrayOf(1, 2, 3, 4)))
        // opened asserts that the form started the result screen, and returns that screen.
        val result = form.opened(ProductSubmitResultActivity::class.java)
        assertEquals("提交成功", result.findViewById<TextView>(R.id.tvTip).text.toString())
        assertTrue(form.isFinishing)
    }

    @Test
    fun aRequiredFieldLeftEmptyIsRefusedByTheForm() {
        val form = openForm()
        // Only a photo is picked; the required intro stays empty.
        pickPhoto(form, photoFile())
        form.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        // The refusal toast is the intro param's toastTip, and get returning null shows nothing
        // was submitted.
        assertEquals("请填写作品介绍", ShadowToast.getTextOfLatestToast())
        assertEquals(null, store.get("/v2/task/my_task_list"))
    }

    @Test
    fun theResultOpensTheSubmittedWorkForAudit() {
        // Built directly with productId 12 and actionStr newtask. For newtask the action button
        // carries the view-my-work label and the share button is visible.
        val result = Robolectric.buildActivity(ProductSubmitResultActivity::class.java, Intent()
            .putExtra("productId", "12").putExtra("tip", "提交成功").putExtra("actionStr", "newtask")).setup().get()
        val action = result.findViewById<TextView>(R.id.tvAction)
        assertEquals("查看我的作品详情", action.text.toString())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.tvShare).visibility)
        // The launcher is reset again before the tap, and the started activity is then taken from
        // the result screen's shadow.
        freshLauncher()
        action.performClick()
        val detail = shadowOf(result).nextStartedActivity
        assertEquals(ProductInfoActivity::class.java.name, detail.component!!.className)
    }

    @Test
    fun thePosterOfATaskShowsItsTip() {
        // The poster route answers with top_text and a poster image served from AppTest.url().
        store.put("/v2/task/task_share_poster", """{"top_text":"分享给好友","share_poster":"${AppTest.url()}/poster.png"}""")
        val poster = Robolectric.buildActivity(PosterShareActivity::class.java, Intent()
            .putExtra("poster", PosterEntity("1", "12", true))).setup().get()
        // Settling lets the poster request answer before the tip is read.
        AppTest.settle()
        assertEquals("分享给好友", poster.findViewById<TextView>(R.id.tvTip).text.toString())
        assertEquals(View.VISIBLE, poster.findViewById<View>(R.id.tvTip).visibility)
    }
}
