/*
 * Drives VideoCropActivity under Robolectric with a 720 by 1280 clip, written through
 * NativeParser, that the tests treat as 10000 ms long. openCrop launches the crop screen through
 * its static starter and rebuilds it from the started intent. It also hands the TextureView a
 * surface by hand before resume. drag sends a down, move and up gesture at fractions of the slice
 * bar's width, and confirm presses the confirm button. The tests then inspect the intent the crop
 * screen starts for a result, or check that it starts none.
 */
package com.calneren.record

import android.Manifest
import android.app.Activity
import android.graphics.SurfaceTexture
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.ViewClickDelay
import com.calneren.record.widget.slice.VideoSliceSeekBar
import com.duanqu.transcode.NativeParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.Properties

/** Trim a video with the slice bar, then hand the range to the editor. */
@RunWith(RobolectricTestRunner::class)
class CropVideoTest {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Advances the main looper's clock by millis and runs everything that falls due, so posted and
     * delayed messages fire.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun openCrop(maxDuration: Int): VideoCropActivity {
        // Every test writes the same clip to the same path in the app's files directory.
        val path = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").path
        NativeParser.write(path, Properties().apply {
            setProperty("width", "720")
            setProperty("height", "1280")
            setProperty("duration", "10000000")
        })
        // 3000 and maxDuration bound the chosen range in ms, as the range tests show; the starter
        // launches for a result from host.
        VideoCropActivity.startVideoCropActivity(host, VideoInfo(path), 3000, maxDuration, false, 21)
        // The crop intent is read from host's shadow rather than launched, then fed to a new
        // activity controller.
        val started = shadowOf(host).nextStartedActivityForResult
        // Only create and start run here, so the surface can be supplied before resume.
        val controller = Robolectric.buildActivity(VideoCropActivity::class.java, started.intent).create().start()
        // the system hands the TextureView its surface once the window is drawn
        controller.get().findViewById<TextureView>(R.id.displayView).surfaceTextureListener!!
            .onSurfaceTextureAvailable(SurfaceTexture(false), 720, 1280)
        return controller.postCreate(null).resume().visible().get()
    }

    /** Drags one thumb of the slice bar from one fraction of its width to another. */
    private fun drag(bar: VideoSliceSeekBar, from: Float, to: Float) {
        val now = SystemClock.uptimeMillis()
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)) {
            // All three events share one timestamp; x is the fraction times the bar's width, and y
            // is the bar's vertical middle.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * bar.width, bar.height / 2f, 0))
        }
        // Lets work posted by the bar and the activity run before the next step.
        idle(100)
    }

    private fun confirm(crop: VideoCropActivity) {
        // Zeroes the static ViewClickDelay.hash before every press, clearing whatever an earlier
        // press left there.
        ViewClickDelay.hash = 0
        crop.findViewById<View>(R.id.ivConfirm).performClick()
        idle(0)
    }

    @Test
    fun chosenRangeGoesToTheEditor() {
        // maxDuration of 8000 leaves room for the 5000 ms range chosen below.
        val crop = openCrop(8000)
        val bar = crop.findViewById<VideoSliceSeekBar>(R.id.sliceSeekBar)
        // Left thumb to 20% and right thumb to 70% of 10000 ms: start 2000 and length 7000 - 2000
        // = 5000.
        drag(bar, 0f, 0.2f)
        drag(bar, 1f, 0.7f)
        confirm(crop)

        // The crop screen launches the editor for a result, so the intent is read from the crop
        // activity's shadow.
        val editor = shadowOf(crop).nextStartedActivityForResult
        assertEquals(VideoEditorActivity::class.java.name, editor.intent.component?.className)
        val video = editor.intent.getParcelableExtra<VideoInfo>("videoInfo")!!
        assertEquals(2000, video.startTime)
        assertEquals(5000, video.duration)
    }

    @Test
    fun progressPollWaitsWhileTheVideoIsNotReadYet() {
        val path = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").path
        NativeParser.write(path, Properties().apply { setProperty("width", "720"); setProperty("height", "1280"); setProperty("duration", "10000000") })
        VideoCropActivity.startVideoCropActivity(host, VideoInfo(path), 3000, 8000, false, 21)
        // Only create runs, with no resume and no surface, so the player has not read the video.
        val crop = Robolectric.buildActivity(VideoCropActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).create().get()
        idle(0)
        // the poll onResume starts, before the surface has let the player read the video
        crop.handleMessage(Message.obtain(null, VideoCropActivity.STATE_PLAY))
        // Passes when handling STATE_PLAY leaves no message due on the main looper.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle)
    }

    @Test
    fun rangeIsHeldAtTheMinimumAndRefusedOverTheMaximum() {
        // maxDuration of 6000, so the 8000 ms range built below is too long.
        val crop = openCrop(6000)
        val bar = crop.findViewById<VideoSliceSeekBar>(R.id.sliceSeekBar)
        // The drag asks for 90%, but the bar holds the left thumb back so the range cannot shrink
        // below the minimum.
        drag(bar, 0f, 0.9f)
        // 3000 of 10000 ms plus one step: the left thumb stops 31 short of the right one
        assertEquals(69, bar.leftProgress)
        // Left thumb from 69% back to 10%, so the range starts at 1000 ms.
        drag(bar, 0.69f, 0.1f)
        // Right thumb from 100% to 90%, giving 9000 - 1000 = 8000 ms.
        drag(bar, 1f, 0.9f)
        // 8000 ms is over the 6000 ms maximum
        confirm(crop)
        // Nothing is started, so the over-long range never reaches the editor.
        assertNull(shadowOf(crop).nextStartedActivityForResult)
    }
}
