/*
 * Drives a work's media from the course info screen. The first work row's grid holds the video at
 * position 0 and the photos after it, and clicks on that grid open the player or the large image
 * viewer. setUp makes Robolectric's media player report any file as a 2000 ms clip, writes the
 * video file, uploads a 4×4 PNG as dog.png, and puts the course detail and work bodies in the
 * store. The save tests poll the main looper until a toast shows, and the GIF test swaps the
 * detail's video media for a gifimage entry.
 */
package com.seldeno.jbkk.ui.course

import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.largeimages.GifBrowseActivity
import com.seldeno.jbkk.largeimages.LargeImageActivity
import com.seldeno.jbkk.ui.course.CourseJobs.row
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.course.activity.VideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import xyz.doikki.videoplayer.player.VideoView
import java.io.ByteArrayOutputStream
import java.io.File

/** A work's video plays from a local file; its photos open in the image viewer, which saves one; a course GIF opens full screen. */
@RunWith(RobolectricTestRunner::class)
class MediaViewersTest {
    @After
    fun closeScreens() = Screens.closeAll()

    private val store = AppTest.store()
    /**
     * This is the absolute path of the file written in setUp, and the player's videoPath extra
     * must equal it.
     */
    private lateinit var video: String

    @Before
    fun setUp() {
        // the device plays every media file it is given; this clip lasts 2 s
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        // The file only has to exist at this path, because its length comes from the provider
        // above, not from its 16 bytes.
        video = File(RuntimeEnvironment.getApplication().filesDir, "work.mp4").apply { writeBytes(ByteArray(16)) }.path
        // dog.png is a real PNG, so saving it can succeed, while cat.png is never uploaded, which
        // the failure test relies on.
        AppTest.upload("/uploads/dog.png", ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        store.put("/v2/special/detail", CourseInfoTest.DETAIL)
        // The photos come in the order cat, then dog. With the video first in the grid, cat sits
        // at position 1 and dog at position 2.
        store.put("/v2/special/task_detail", """{"num":1,"list":[{"id":"11","nickname":"小明","intro":"会动的狗","video_img":"cover.png",
            "videofile":"$video","photos":["${AppTest.url()}/uploads/cat.png","${AppTest.url()}/uploads/dog.png"],"share":{}}]}""")
    }

    /**
     * This opens course 5 through its deep link and returns the screen together with the first
     * work row's photo grid, which each work test clicks into.
     */
    private fun workMedia(): Pair<CourseInfoActivity, GridView> {
        val course = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        return course to course.findViewById<RecyclerView>(R.id.rvList).row(0).findViewById(R.id.gvPhoto)
    }

    @Test
    fun theWorkVideoPlaysToItsEnd() {
        val (course, media) = workMedia()
        // Position 0 in the grid is the work's video.
        media.performItemClick(null, 0, 0)
        val player = CourseJobs.next(course, VideoPlayerActivity::class.java)
        val view = player.findViewById<VideoView>(R.id.videoPlayer)
        assertEquals(video, player.intent.getStringExtra("videoPath"))
        // The player opened from a work keeps wxAction out of view.
        assertTrue(!player.findViewById<View>(R.id.wxAction).isShown)
        // After 100 ms the clip is playing. A further 2100 ms takes the time to 2200 ms, past the
        // 2000 ms length, so playback has completed.
        AppTest.advance(100)
        assertEquals(VideoView.STATE_PLAYING, view.currentPlayState)
        AppTest.advance(2100)
        assertEquals(VideoView.STATE_PLAYBACK_COMPLETED, view.currentPlayState)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // saving reads the file back into the gallery through ImageDecoder
    fun aWorkPhotoOpensInTheViewerAndIsSaved() {
        val (course, media) = workMedia()
        // Position 2 is dog.png, the second of the two photos, so the page label reads 2/2.
        media.performItemClick(null, 2, 2)
        val viewer = CourseJobs.next(course, LargeImageActivity::class.java)
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tv_page).text.toString())
        viewer.findViewById<TextView>(R.id.tv_save).performClick()
        // Saving does not finish within one idle of the main looper. The loop idles and sleeps up
        // to 50 × 100 ms, about 5 s, and stops at the first toast.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(100)
        }
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        // The saved image goes into the jbkk folder on external storage. If the folder is missing,
        // list() returns null and the !! fails the test.
        assertTrue(File(Environment.getExternalStorageDirectory(), "jbkk").list()!!.isNotEmpty())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPhotoThatCannotBeReadIsReportedAsNotSaved() {
        val (course, media) = workMedia()
        media.performItemClick(null, 1, 1) // cat.png was never uploaded
        val viewer = CourseJobs.next(course, LargeImageActivity::class.java)
        viewer.findViewById<TextView>(R.id.tv_save).performClick()
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (ShadowToast.getTextOfLatestToast() != null) break
            Thread.sleep(100)
        }
        // An unreadable photo ends in the failure toast rather than an exception that escapes the
        // test.
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCourseGifOpensFullScreenAtItsRatio() {
        val gif = "${AppTest.url()}/uploads/dog.gif"
        // The video media entry in the shared detail becomes a gifimage with scale 2.0. The search
        // text must match the detail exactly, or replace changes nothing and the course keeps its
        // video.
        store.put("/v2/special/detail", CourseInfoTest.DETAIL.replace(""""flag":"video","url":"http://video.example/dog.mp4","is_show":1""",
            """"flag":"gifimage","url":"$gif","scale":2.0"""))
        val course = CourseJobs.route("jbkk://page?idx=course&cid=5", CourseInfoActivity::class.java)
        course.findViewById<View>(R.id.ivGifMedia).performClick()
        val browse = CourseJobs.next(course, GifBrowseActivity::class.java)
        assertEquals(gif, browse.intent.getStringExtra("gifPath"))
        // The scale 2.0 reaches the GIF view as the ratio string 2.0:1 on its ConstraintLayout
        // params.
        assertEquals("2.0:1", (browse.findViewById<View>(R.id.ivGif).layoutParams as ConstraintLayout.LayoutParams).dimensionRatio)
    }
}
