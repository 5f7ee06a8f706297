/*
 * Follows a premium lesson plan through its four step types and casts its video through the Lelink
 * SDK. setUp makes every media file a 3000 ms clip, writes the lesson file, and fills the plan
 * body with steps p1 to p4 of types kqzb, sphd, khlx and task. The first test enters at the plan
 * list and moves from screen to screen through each step's next control. The second test opens the
 * player directly with the sphd step parsed back from the same body.
 */
package com.seldeno.jbkk.ui.course

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.modle.PremiumPlanModel
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.home.activity.PremiumCoursePlanActivity
import com.seldeno.jbkk.ui.home.activity.VideoScreenHelperActivity
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanExerciseActivity
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanPlayerActivity
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanPrepareActivity
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanTaskActivity
import com.seldeno.jbkk.widget.DeviceBrowseDialog
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File

/** A premium lesson plan stepped prepare → play → exercise → task; the lesson video cast to a TV. */
@RunWith(RobolectricTestRunner::class)
class PremiumPlanTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store()
    private lateinit var video: String

    @Before
    fun setUp() {
        // the device plays every media file it is given; a lesson video lasts 3 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        video = File(RuntimeEnvironment.getApplication().filesDir, "lesson.mp4").apply { writeBytes(ByteArray(16)) }.path
        // step builds one plan entry. Gson().toJson on the string quotes and escapes it, so
        // json_content holds JSON text rather than an object. For p4, the empty string becomes "".
        fun step(id: String, type: String, title: String, json: String) =
            """{"id":"$id","cid":"c1","boutique_id":"20","type":"$type","title":"$title","status":0,"task_id":"0","json_content":${Gson().toJson(json)}}"""
        store.put("/v2/boutique/courseCate", listOf(
            step("p1", "kqzb", "课前准备", """{"item":[{"type":1,"title":"目标","voice":"","content":[]}]}"""),
            step("p2", "sphd", "看视频", """{"item":{"url":"$video","list":[]}}"""),
            step("p3", "khlx", "练一练", """{"item":[{"type":2,"title":"选一选","c_title":"机器狗有几条腿","videoPath":"","voice":"",
                "indexText":"","question_file":"","content":[{"status":0,"title":"A","imgPath":"","question_input":"三条"},
                {"status":1,"title":"B","imgPath":"","question_input":"四条"}]}],"config":{}}"""),
            step("p4", "task", "交作品", "")).joinToString(",", "[", "]"))
        // The task screen shows this txt block as its first content child.
        store.put("/v2/boutique/taskHtml", """{"data":[{"title":"作业要求","type":"txt","content":{"txt":"拍下你的机器狗"}}]}""")
    }

    @Test
    fun theLessonPlanStepsFromPrepareToTask() {
        val plan = CourseJobs.route("jbkk://page?idx=courseBoutiquePlan&boutiqueid=20&cid=c1", PremiumCoursePlanActivity::class.java)
        val steps = plan.findViewById<RecyclerView>(R.id.rvPlan)
        assertEquals("课前准备", steps.row(0).findViewById<TextView>(R.id.tvPlanTitle).text.toString())
        steps.row(0).performClick()

        val prepare = CourseJobs.next(plan, CoursePlanPrepareActivity::class.java)
        // Opening the first step sets its status to 1 in the list's data, up from the 0 in the
        // body.
        assertEquals(1, ((steps.adapter as BaseQuickAdapter<*, *>).data[0] as PremiumPlanModel).status)
        prepare.findViewById<View>(R.id.ivActionNext).performClick()
        // Next finishes the prepare screen as it moves on to the player.
        assertTrue(prepare.isFinishing)

        val player = CourseJobs.next(prepare, CoursePlanPlayerActivity::class.java)
        // 3500 ms runs past the 3000 ms clip. After that, the next bar shows the following step's
        // title.
        AppTest.advance(3500)
        val next = player.findViewById<TextView>(R.id.tvNext)
        assertEquals(View.VISIBLE, (next.parent as View).visibility)
        assertEquals("下一步练一练", next.text.toString())
        next.performClick()

        val exercise = CourseJobs.next(player, CoursePlanExerciseActivity::class.java)
        val options = exercise.supportFragmentManager.fragments.single().requireView().findViewById<LinearLayout>(R.id.contentTextLayout)
        assertEquals("四条", options.getChildAt(1).findViewById<TextView>(R.id.tvOption).text.toString())
        // The next action stays hidden until an answer is chosen.
        assertTrue(!exercise.findViewById<View>(R.id.tvActionNext).isShown)
        options.getChildAt(1).performClick()
        // The result appears after a delay. The test waits 2700 ms of wall time and then idles the
        // main looper, rather than advancing its clock.
        Thread.sleep(2700)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, exercise.findViewById<View>(R.id.resultLayout).visibility)
        assertEquals("练习完成啦，你真棒", exercise.findViewById<TextView>(R.id.tvResult).text.toString())
        exercise.findViewById<View>(R.id.tvActionNext).performClick()

        val task = CourseJobs.next(exercise, CoursePlanTaskActivity::class.java)
        assertEquals("拍下你的机器狗", task.findViewById<ViewGroup>(R.id.contentLayout).getChildAt(0)
            .findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun theLessonVideoIsCastToTheChosenTv() {
        // The device dialog offers the devices added to the SDK's list, and this one is removed at
        // the end of the test.
        LelinkSourceSDK.devices.add(LelinkServiceInfo("客厅电视", "tv-1"))
        // Index 1 of the parsed body is the sphd step, whose url is the video path.
        val step = Gson().fromJson(store.get("/v2/boutique/courseCate"), Array<PremiumPlanModel>::class.java)[1]
        val player = Screens.open(CoursePlanPlayerActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CoursePlanPlayerActivity::class.java).putExtra("planModel", step))
        AppTest.settle()
        player.findViewById<View>(R.id.ivScreen).performClick()
        AppTest.settle()
        // Exactly one DeviceBrowseDialog must be showing.
        val dialog = HomeJobs.popups<DeviceBrowseDialog>(player).single()
        val tvs = dialog.findViewById<RecyclerView>(R.id.rvDevice)
        assertEquals("客厅电视", tvs.row(0).findViewById<TextView>(R.id.tvDeviceName).text.toString())
        tvs.row(0).performClick()
        AppTest.settle()
        // Tapping the device casts the step's video path.
        assertEquals(video, LelinkSourceSDK.getInstance().playingMedia.url)
        dialog.findViewById<View>(R.id.tvHelper).performClick()
        assertEquals(VideoScreenHelperActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
        // This empties the shared device list this test added to.
        LelinkSourceSDK.devices.clear()
    }
}
