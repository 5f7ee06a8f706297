/*
 * Checks that picking a video through CustomPictureHelper starts CustomPictureSelectorActivity for
 * a result, that the picker's camera tile starts VideoRecordActivity with the maximum duration it
 * was given, and that a recorded clip comes back as the picker's single selected media.
 * Robolectric starts no screen on its own, so the test takes each started intent, builds the next
 * screen from it and feeds back its answer by hand.
 */
package com.seldeno.jbkk.utils.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.calneren.record.VideoRecordActivity
import com.calneren.record.VideoRecordConfig
import com.luck.picture.lib.PictureSelector
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The picker's camera tile records through the record module and returns the clip as a selection. */
@RunWith(RobolectricTestRunner::class)
class CustomPickerTest {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        // The permissions are granted before any screen is built, so the picker and recorder find
        // them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun recordedClipComesBackAsTheSelection() {
        // The last argument, 31, is the request code checked below, and the 7000 passed here is
        // the value VideoRecordConfig.maxDuration holds once the camera tile is tapped.
        CustomPictureHelper.getInstance().selectVideo(host, 3000, 7000, false, 31)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(31, started.requestCode)
        // The picker is built from the captured intent, as the system would start it.
        val picker = Robolectric.buildActivity(CustomPictureSelectorActivity::class.java, started.intent).setup().get()

        // the user taps the camera tile a moment later (the library drops taps within 800 ms of the last)
        Thread.sleep(1000)
        picker.startCamera()
        // Runs the work startCamera posts to the main thread, so the recorder's intent has been
        // sent before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val record = shadowOf(picker).nextStartedActivityForResult
        assertEquals(VideoRecordActivity::class.java.name, record.intent.component?.className)
        assertEquals(7000, VideoRecordConfig.maxDuration)

        // Stands in for the recorder's answer: the clip's path and its thumbnail as extras.
        val recorded = Intent().putExtra("videoPath", "/clip.mp4").putExtra("videoThumbnail", "/clip.jpg")
        shadowOf(picker).receiveResult(record.intent, Activity.RESULT_OK, recorded)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val media = PictureSelector.obtainMultipleResult(shadowOf(picker).resultIntent).single()
        assertEquals("/clip.mp4", media.path)
        // The thumbnail comes back as the media's cutPath, next to the clip as its path.
        assertEquals("/clip.jpg", media.cutPath)
    }
}
