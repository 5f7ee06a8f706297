/*
 * Drives the video editor under Robolectric. A plain host activity starts the editor for result,
 * and the test builds that intent into a VideoEditorActivity, taps its panels and reads its result
 * intent. Each test writes an 8 s, 720×1280 clip through NativeParser.write. It then reads the
 * exported file at videoPath back as a Properties file to check the filter, strokes, watermark and
 * trimmed range. Main-looper time moves only through idle, so every tap is followed by 300 ms of
 * idle time.
 */
package com.calneren.record

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calneren.record.bean.VideoInfo
import com.calneren.record.util.ViewClickDelay
import com.calneren.record.util.getAssetsDir
import com.calneren.record.widget.LoadingView
import com.calneren.record.widget.slice.VideoSliceSeekBar
import com.duanqu.transcode.NativeParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileInputStream
import java.time.Duration
import java.util.Properties

/** Edit a video (filter, paint) and export it, started the way SubmitVideoView starts the editor. */
@RunWith(RobolectricTestRunner::class)
class EditVideoTest {

    private lateinit var host: Activity

    @Before
    fun setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun tap(view: View) {
        // hash is zeroed before every click so that no tap is taken as a repeat of the one before
        // it, however close together they run.
        ViewClickDelay.hash = 0
        view.performClick()
        // 300 ms of main-looper time lets delayed work posted by the click run before the next
        // step looks at the views.
        idle(300)
    }

    private fun clip(): String {
        val path = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").path
        // The duration 8000000 is a thousand times the 8000 ms that openEditor passes in
        // VideoInfo; the trim test's 4000000 uses the same scale.
        NativeParser.write(path, Properties().apply {
            setProperty("width", "720")
            setProperty("height", "1280")
            setProperty("duration", "8000000")
        })
        return path
    }

    private fun openEditor(coverOnly: Boolean = false): VideoEditorActivity {
        if (coverOnly) VideoEditorActivity.startVideoCoverActivity(host, VideoInfo(clip(), 8000), 12)
        else VideoEditorActivity.startVideoEditorActivity(host, VideoInfo(clip(), 8000), true, false, 11)
        // Cover mode starts with request code 12 and the full editor with 11; either way the
        // intent is taken off the host's shadow and built into a new editor.
        val started = shadowOf(host).nextStartedActivityForResult
        val editor = Robolectric.buildActivity(VideoEditorActivity::class.java, started.intent).setup().get()
        // the filters are unpacked off the main thread
        val loading = editor.findViewById<LoadingView>(R.id.loadingView)
        val until = System.currentTimeMillis() + 10_000
        // Real sleeping gives the background unpacking time to finish, and idle(0) runs what it
        // posted to the main looper; after 10 s the editor is returned even if the view still
        // shows.
        while (loading.isShowing && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle(0)
        }
        return editor
    }

    private fun item(list: RecyclerView, position: Int): View {
        // Width is exact at 720, and a height spec of 0 is unspecified, so the list takes the
        // height its rows need; without measure and layout no view holder exists for the position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 720, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun chosenFilterAndPaintedStrokeGoIntoTheExport() {
        val editor = openEditor()
        val editorView = editor.findViewById<ViewGroup>(R.id.editorView)
        val operates = editor.findViewById<ViewGroup>(R.id.operateLayout)

        tap(operates.getChildAt(0))
        // The filter panel is taken as the last child of editorView, and its list as that panel's
        // first child, so these lookups depend on child order.
        val filters = editorView.getChildAt(editorView.childCount - 1) as ViewGroup
        tap(item(filters.getChildAt(0) as RecyclerView, 3))
        tap(editorView)

        tap(operates.getChildAt(1))
        tap(item(editor.findViewById(R.id.paintColorList), 2))
        val canvas = editor.findViewById<ViewGroup>(R.id.canvasLayout).getChildAt(0)
        touch(canvas, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(canvas, MotionEvent.ACTION_MOVE, 60f, 40f)
        touch(canvas, MotionEvent.ACTION_UP, 60f, 40f)
        tap(editor.findViewById(R.id.ivConfirm))

        tap(editor.findViewById(R.id.tvNextStep))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val result = shadowOf(editor).resultIntent
        assertTrue(File(result.getStringExtra("videoThumbnail")!!).length() > 0)
        val export = Properties().apply { FileInputStream(result.getStringExtra("videoPath")!!).use { load(it) } }
        assertEquals(getAssetsDir() + "/video_color_filter/思念", export.getProperty("filter"))
        assertEquals("1", export.getProperty("paint.count"))
        // One down-move-up gesture on the canvas gives a count of 1, and its entry starts with the
        // colour of item 2 in the colour list, written as ARGB hex.
        assertTrue(export.getProperty("paint.0").startsWith("#FFF4775C"))
        assertTrue(export.getProperty("watermark").contains("mark_matter.png"))
    }

    @Test
    fun coverOnlyModeReturnsTheConfirmedFrameAndNothingOnBack() {
        val editor = openEditor(coverOnly = true)
        tap(editor.findViewById(R.id.ivConfirm))
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(File(shadowOf(editor).resultIntent.getStringExtra("videoCover")!!).length() > 0)

        val left = openEditor(coverOnly = true)
        left.onBackPressed()
        assertTrue(left.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).resultCode)
    }

    @Test
    fun trimmedRangeInTheCropPanelIsExported() {
        val editor = openEditor()
        tap(editor.findViewById<ViewGroup>(R.id.operateLayout).getChildAt(2))
        val bar = editor.findViewById<VideoSliceSeekBar>(R.id.sliceSeekBar)
        // The left thumb is dragged from 0 to a quarter of the bar and the right one from the end
        // to three quarters; on the 8000 ms clip that is 2000 to 6000 ms.
        for ((from, to) in listOf(0f to 0.25f, 1f to 0.75f)) {
            touch(bar, MotionEvent.ACTION_DOWN, from * bar.width, 1f)
            touch(bar, MotionEvent.ACTION_MOVE, to * bar.width, 1f)
            touch(bar, MotionEvent.ACTION_UP, to * bar.width, 1f)
        }
        tap(editor.findViewById(R.id.ivConfirm))
        tap(editor.findViewById(R.id.tvNextStep))

        val export = Properties().apply {
            FileInputStream(shadowOf(editor).resultIntent.getStringExtra("videoPath")!!).use { load(it) }
        }
        assertTrue(export.getProperty("clip.0").endsWith(" 2000 6000"))
        // 6000 − 2000 = 4000 ms, written on the same thousandfold scale as the clip's duration.
        assertEquals("4000000", export.getProperty("duration"))
    }
}
