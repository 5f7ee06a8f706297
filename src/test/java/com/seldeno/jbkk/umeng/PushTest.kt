/*
 * Robolectric tests that feed a hand-built UMessage straight into the push SDK's message and click
 * handlers, then check what the app left behind: rows in the message table, the message box list,
 * the screens started and the read flag on the stubbed server. setUp runs the app's startup so the
 * handlers are installed, and empties the message table so each test counts from zero;
 * closeScreens tears down opened screens after each test. Because rows are written off the test
 * thread, stored polls for them rather than reading once. The first test covers a running app, the
 * second a closed one.
 */
package com.seldeno.jbkk.umeng

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.db.AppDatabase
import com.seldeno.jbkk.db.entity.SystemMsgEntity
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.home.activity.MsgBoxActivity
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

/** A push is received and stored, listed in the message box, and its click opens the route it carries. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * A getter, so each use asks Robolectric for the current application instead of keeping one
     * from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store = AppTest.store()
    private val agent get() = PushAgent.getInstance(app)
    private val dao get() = AppDatabase.getInstance().systemMsgDao

    @After
    fun closeScreens() = Screens.closeAll()

    @Before
    fun setUp() {
        // The licence was accepted: the app has started its SDKs and set its push handlers.
        AppTest.licenceAccepted()
        AppContext.getInstance().init()
        dao.deleteAll()
    }

    /**
     * The stored row is keyed by the msgId in extra, not by the top-level msg_id, which is always
     * u1 here; a null msgId leaves the key out entirely, which the closed-app test uses.
     */
    private fun push(msgId: String?, url: String) = UMessage(JSONObject().put("msg_id", "u1").put("display_type", "notification")
        .put("body", JSONObject().put("title", "新课上线").put("text", "机器人入门").put("after_open", "go_custom"))
        .put("extra", JSONObject().put("url", url).put("type", "1").apply { if (msgId != null) put("msgId", msgId) }))

    /** The push SDK hands a tapped notification's message to the click handler. */
    private fun tap(msg: UMessage) = agent.notificationClickHandler.handleMessage(app, msg.apply { clickOrDismiss = true })

    /** The handler stores on a worker thread. */
    private fun stored(msgId: String, state: Int = 0): SystemMsgEntity {
        // Up to 200 tries 10 ms apart, about two seconds, before the test fails.
        repeat(200) {
            // The state must match as well, so waiting for state 1 keeps polling past a row that
            // still has state 0.
            dao.queryByMsgId(msgId)?.takeIf { it.state == state }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("$msgId not stored with state $state")
    }

    @Test
    fun aPushIsStoredOnceListedAndItsClickOpensItsRoute() {
        store.put("/v2/msg/list", """[{"id":"m1","type":1,"is_read":0}]""")
        val msg = push("m1", "jbkk://page?idx=course&cid=5")
        agent.messageHandler.handleMessage(app, msg)
        stored("m1")
        // The same message delivered a second time; the pause lets the worker finish, so a
        // duplicate row would show in the count below.
        agent.messageHandler.handleMessage(app, msg)
        Thread.sleep(100)
        assertEquals(1, dao.queryAll().size)

        val box = Screens.open(MsgBoxActivity::class.java)
        AppTest.settle()
        val rows = box.findViewById<RecyclerView>(R.id.rvMsg)
        // The list is measured and laid out by hand because nothing lays it out in the test, and
        // without a layout there is no view holder at position 0.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("新课上线", row.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("机器人入门", row.findViewById<TextView>(R.id.tvContent).text.toString())
        // ivPoint is visible while the stubbed list entry has is_read 0.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ivPoint).visibility)

        // The app is running: the click routes from the screen on top.
        val tasks = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // One app task is enough for the handler to treat the app as running and route from the
        // top screen.
        shadowOf(tasks).setAppTasks(listOf(ShadowAppTask.newInstance()))
        tap(msg)
        // The route is started from the message box, the screen on top, not from the application.
        val opened = shadowOf(box).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, opened.component!!.className)
        assertEquals("5", opened.getStringExtra("courseId"))
        // The click moves the stored row from state 0 to state 1.
        stored("m1", state = 1)
        AppTest.settle()
        // After settling, the stub's entry for m1 has changed from is_read 0 to is_read 1.
        assertEquals("""[{"id":"m1","type":1,"is_read":1}]""", store.get("/v2/msg/list"))
    }

    /** With the app closed the click starts it with the route, which the main screen opens; a push without an id is not kept. */
    @Test
    fun aClickOnAClosedAppStartsItAtTheRoute() {
        // No msgId, so nothing is stored; the pause gives the worker time to write anything it
        // would have written.
        agent.messageHandler.handleMessage(app, push(null, "jbkk://page?idx=course&cid=6"))
        Thread.sleep(100)
        assertEquals(0, dao.queryAll().size)

        // No app tasks are set here, so the click is handled as if the app were closed and the
        // relaunch is started from the application.
        tap(push("m2", "jbkk://page?idx=course&cid=6"))
        val relaunch = shadowOf(app).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, relaunch.component!!.className)
        val welcome = Screens.open(WelcomeActivity::class.java, relaunch)
        // Moves the clock 400 ms so the welcome screen goes on to start the main screen.
        AppTest.advance(400)
        val main = Screens.open(MainActivity::class.java, shadowOf(welcome).nextStartedActivity)
        AppTest.settle()
        assertEquals("6", shadowOf(main).nextStartedActivity.getStringExtra("courseId"))
        // The main screen opens the route once, with nothing started after it.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
