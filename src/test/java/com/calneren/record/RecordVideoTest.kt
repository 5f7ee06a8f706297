/*
 * Tests the recorder as callers start it: a host activity launches VideoRecordActivity for result,
 * and the test builds it from the recorded intent. The test taps the record button with
 * main-looper time advanced between taps, so each clip lasts exactly the time idled between two
 * taps. The minimum and maximum durations decide when next step turns on and when recording stops
 * by itself. Results are read from what the recorder starts or returns, and NativeParser reads
 * durations back from the recorded file.
 */
package com.calneren.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.Context
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.ViewClickDelay
import com.duanqu.transcode.NativeParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** Record a video or take a photo, started the way the submission views start it. */
@RunWith(RobolectricTestRunner::class)
class RecordVideoTest {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Each tap comes long after the previous one, so the app's double-tap guard lets it through. */
    private fun tap(view: View) {
        ViewClickDelay.hash = 0
        view.performClick()
        idle(0)
    }

    private fun openRecorder(minDuration: Int, maxDuration: Int): VideoRecordActivity {
        VideoRecordActivity.startVideoRecord(host, minDuration, maxDuration, false, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        // Clearing the host's queue keeps this intent from being picked up again by a later
        // openRecorder in the same test.
        shadowOf(host).clearNextStartedActivities()
        assertEquals(7, started.requestCode)
        return Robolectric.buildActivity(VideoRecordActivity::class.java, started.intent).setup().get()
    }

    /**
     * The parser's value is a thousand times the millisecond duration, so dividing by 1000 makes
     * it comparable with VideoInfo.duration.
     */
    private fun duration(path: String) = NativeParser().run {
        init(path)
        getValue(NativeParser.VIDEO_DURATION).toLong() / 1000
    }

    @Test
    fun recordingStopsAtMaximumAndItsFileReachesTheCaller() {
        val recorder = openRecorder(3000, 6000)
        val action = recorder.findViewById<View>(R.id.recordActionLayout)
        val next = recorder.findViewById<View>(R.id.tvNextStep)

        tap(action)
        idle(2000)
        tap(action)
        // 2 s is under the 3 s minimum: next step stays off and opens nothing
        assertFalse(next.isActivated)
        tap(next)
        assertNull(shadowOf(recorder).nextStartedActivity)

        // After the first 2000 ms clip, the 6000 ms maximum stops this one by itself after 4000
        // ms. Idling 10000 ms covers that, and the editor starts without a tap on next step.
        tap(action)
        idle(10000)
        val editor = shadowOf(recorder).nextStartedActivityForResult
        assertEquals(VideoEditorActivity::class.java.name, editor.intent.component?.className)
        val video = editor.intent.getParcelableExtra<VideoInfo>("videoInfo")!!
        assertEquals(6000, video.duration)
        assertEquals(6000, duration(video.filePath))
        assertTrue(editor.intent.getBooleanExtra("saveToAlbum", false))

        val edited = Intent().putExtra("videoPath", "/composed.mp4").putExtra("videoThumbnail", "/cover.jpg")
        // The editor's result is fed back as an OK return; the recorder is expected to finish and
        // pass videoPath on unchanged.
        shadowOf(recorder).receiveResult(editor.intent, Activity.RESULT_OK, edited)
        assertTrue(recorder.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).resultCode)
        assertEquals("/composed.mp4", shadowOf(recorder).resultIntent.getStringExtra("videoPath"))
    }

    @Test
    fun photoTakenReturnsItsPath() {
        VideoRecordActivity.startPhotoTake(host, 909)
        val started = shadowOf(host).nextStartedActivityForResult
        val camera = Robolectric.buildActivity(VideoRecordActivity::class.java, started.intent).setup().get()

        // In photo mode one tap on the record button takes the picture, and tvConfirm returns its
        // path.
        tap(camera.findViewById(R.id.recordActionLayout))
        tap(camera.findViewById(R.id.tvConfirm))

        assertTrue(camera.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
        val photo = shadowOf(camera).resultIntent.getStringExtra("photoPath")!!
        assertTrue(File(photo).length() > 0)
    }

    @Test
    fun aCallMutesTheRecordingWhileItLasts() {
        val recorder = openRecorder(1000, 4000)
        val phone = shadowOf(recorder.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        val tip = recorder.findViewById<View>(R.id.callTipLayout)

        tap(recorder.findViewById(R.id.recordActionLayout))
        // The call starts after recording has begun, so the first clip is recorded while the phone
        // rings and the tip shows.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING)
        idle(0)
        assertEquals(View.VISIBLE, tip.visibility)
        idle(1000)
        tap(recorder.findViewById(R.id.recordActionLayout))
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE)
        idle(0)
        assertEquals(View.GONE, tip.visibility)
        // The third tap starts a second clip after the call. With 1000 ms already used, the 4000
        // ms maximum stops it 3000 ms later, within the 5000 ms idled.
        tap(recorder.findViewById(R.id.recordActionLayout))
        idle(5000)

        val video = shadowOf(recorder).nextStartedActivityForResult.intent.getParcelableExtra<VideoInfo>("videoInfo")!!
        val parser = NativeParser().apply { init(video.filePath) }
        val sound = parser.getValue(NativeParser.AUDIO_DURATION).toLong() / 1000
        // the first clip, recorded during the call, has no sound; the second has
        assertEquals(4000L, video.duration)
        // Sound may last at most 4000 − 1000 = 3000 ms, the length of the second clip, and at
        // least 1 ms.
        assertTrue(sound in 1..video.duration - 1000)
    }

    @Test
    fun deletingTheLastClipTakesTwoTapsAndReopensTheMinimum() {
        val recorder = openRecorder(3000, 10000)
        val action = recorder.findViewById<View>(R.id.recordActionLayout)
        val next = recorder.findViewById<View>(R.id.tvNextStep)
        val delete = recorder.findViewById<View>(R.id.tvRecordDelete)
        tap(action)
        idle(2000)
        tap(action)
        tap(action)
        idle(2000)
        tap(action)
        // Two 2000 ms clips make 4000 ms, which is over the 3000 ms minimum.
        assertTrue(next.isActivated)

        tap(delete)
        // The first delete tap leaves next step on. Only the second removes the clip, leaving 2000
        // ms, which is under the minimum.
        assertTrue(next.isActivated)
        tap(delete)
        assertFalse(next.isActivated)
        tap(next)
        assertNull(shadowOf(recorder).nextStartedActivity)
    }
}
