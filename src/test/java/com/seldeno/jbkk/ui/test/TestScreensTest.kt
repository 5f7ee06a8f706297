/*
 * Checks the developer test screens that are listed in TestActivity's menu. fromMenu builds a
 * fresh menu, taps the row whose text starts with a label, and returns the intent it starts. Each
 * screen is then built from that intent. The RobotTestSupport rule stands in for the phone. It
 * lets BLE scans find a robot, and its robot.lines() lists the commands that reached it. The BLE
 * tests share pairWithRobot, which must run before the action and poll screens because they need a
 * connected device. Other tests use Robolectric shadows for media players and sensors.
 */
package com.seldeno.jbkk.ui.test

import android.bluetooth.BluetoothManager
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.MotionEvent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.clj.fastble.BleManager
import com.lxj.xpopup.core.BasePopupView
import com.clj.fastble.data.BleDevice
import com.privetec.weeemakeapp.RobotTestSupport
import com.privetec.weeemakeapp.scenes.main.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.util.DataSource

/** The test screens a tester opens by an explicit intent, from the test menu. */
@RunWith(RobolectricTestRunner::class)
class TestScreensTest {

    /**
     * A JUnit rule so the simulated robot is set up and torn down around each test.
     * phone.robot.lines() is read in the BLE tests.
     */
    @get:Rule
    val phone = RobotTestSupport()

    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps the menu row that starts with label; returns the screen it starts. */
    private fun fromMenu(label: String): Intent {
        // Only rows that are already laid out are searched. first throws NoSuchElementException if
        // no row starts with the label.
        val menu = Robolectric.buildActivity(TestActivity::class.java, Intent(app, TestActivity::class.java)).setup().get()
        val rows = menu.findViewById<RecyclerView>(R.id.rvTest)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }.first { it.text.startsWith(label) }.performClick()
        return shadowOf(menu).nextStartedActivity
    }

    private fun status(screen: android.app.Activity) = screen.findViewById<TextView>(R.id.tvStatus).text.toString()

    /** The BLE test: set up, scan for its 10 s, connect to the robot found; returns its row's device. */
    private fun pairWithRobot(): Pair<TestBleActivity, BleDevice> {
        // The adapter is enabled before the screen initialises BLE.
        app.getSystemService(BluetoothManager::class.java).adapter.enable()
        val ble = Robolectric.buildActivity(TestBleActivity::class.java, fromMenu("蓝牙配对")).setup().get()
        ble.findViewById<View>(R.id.btnInit).performClick()
        ble.findViewById<View>(R.id.btnScan).performClick()
        // Waits 10.5 s so the 10 s scan has ended and the finished status is shown.
        RobotTestSupport.idle(10_500)
        assertEquals("扫描完成", status(ble))
        val rows = rowsOf(ble)
        assertEquals("WeeeBot", rows.getChildAt(0).findViewById<TextView>(R.id.tvName).text.toString())
        rows.getChildAt(0).findViewById<View>(R.id.btnConnect).performClick()
        RobotTestSupport.idle(100)
        assertEquals("连接成功", status(ble))
        // Returns the first connected device from BleManager, which the poll test passes on as an
        // extra.
        return ble to BleManager.getInstance().allConnectedDevice[0]
    }

    @Test
    fun menuListsTheToolsAndOpensTheRobotHome() {
        val menu = Robolectric.buildActivity(TestActivity::class.java, Intent(app, TestActivity::class.java)).setup().get()
        // The adapter has eight entries. The environment switch is taken to be the last row.
        assertEquals(8, menu.findViewById<RecyclerView>(R.id.rvTest).adapter!!.itemCount)
        assertEquals(MainActivity::class.java.name, fromMenu("PriveTec").component!!.className)
    }

    @Test
    fun environmentSwitchStoresTheChosenApiType() {
        val menu = Robolectric.buildActivity(TestActivity::class.java, Intent(app, TestActivity::class.java)).setup().get()
        val rows = menu.findViewById<RecyclerView>(R.id.rvTest)
        // The last laid-out row opens the environment sheet.
        rows.getChildAt(rows.childCount - 1).performClick()
        val content = menu.findViewById<ViewGroup>(android.R.id.content)
        // The sheet is found as the last child added to the content view.
        val sheet = (content.getChildAt(content.childCount - 1) as BasePopupView).popupImplView as ViewGroup
        // Child 2 carries the check mark, marking the current choice. Child 3 is tapped to choose
        // the other environment.
        assertEquals("预发布环境  \u2713", (sheet.getChildAt(2) as TextView).text.toString())
        sheet.getChildAt(3).performClick()
        // The switch ends the process a second later; the test keeps its JVM.
        (TestActivity::class.java.getDeclaredField("handler").apply { isAccessible = true }.get(menu) as Handler)
            .removeCallbacksAndMessages(null)
        // The choice is stored under "apiType" as "prod".
        assertEquals("prod", AppContext.getInstance().appPref.getStringData("apiType", ""))
    }

    @Test
    fun notchScreenLaysOutFullScreenIntoTheCutout() {
        val controller = Robolectric.buildActivity(TestFullActivity::class.java, fromMenu("刘海屏适配")).setup()
        // The full-screen flags are applied once the window gains focus, hence the explicit focus
        // change and idle.
        controller.windowFocusChanged(true)
        RobotTestSupport.idle(10)
        val window = controller.get().window
        // Both flags must be set. The AND with the mask ignores any other system UI bits.
        val hidden = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        assertEquals(hidden, window.decorView.systemUiVisibility and hidden)
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.attributes.layoutInDisplayCutoutMode)
    }

    @Test
    fun audioScreenPlaysItsTrackAndSwitchesTracks() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Each shadow player reports a 60 000 ms track and a 100 ms preparation delay. The 200 ms
        // idles below cover that delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 100) }
        // Every player the screen creates is recorded, so players.last() is the newest one.
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        val screen = Robolectric.buildActivity(TestMusicPlayerActivity::class.java, fromMenu("音频播放器")).setup().get()
        RobotTestSupport.idle(200)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        assertEquals(DataSource.toDataSource("http://media.example/testing/Last_Stop.mp3"), players.last().dataSource)

        // Switching creates a new player, which starts the second track.
        screen.findViewById<View>(R.id.btnChange).performClick()
        RobotTestSupport.idle(200)
        assertEquals(ShadowMediaPlayer.State.STARTED, players.last().state)
        assertEquals(DataSource.toDataSource("http://media.example/testing/Beijing_Bass.mp3"), players.last().dataSource)
    }

    @Test
    fun bleTestPairsWithTheRobotAndSendsItsActions() {
        val (ble, _) = pairWithRobot()
        rowsOf(ble).getChildAt(0).performClick()
        val action = Robolectric.buildActivity(TestBleActionActivity::class.java, shadowOf(ble).nextStartedActivity).setup().get()
        val button = action.findViewById<View>(R.id.btnLT)
        // Pressing the button for 150 ms and releasing it sends "M1 50 " on the press and "M1 0 "
        // on the release, in that order.
        RobotTestSupport.touch(button, MotionEvent.ACTION_DOWN, 1f, 1f)
        RobotTestSupport.idle(150)
        RobotTestSupport.touch(button, MotionEvent.ACTION_UP, 1f, 1f)
        RobotTestSupport.idle(300)
        assertEquals(listOf("M1 50 ", "M1 0 "), phone.robot.lines())
    }

    @Test
    fun pollTestCountsTheRobotsReplies() {
        val (_, device) = pairWithRobot()
        val poll = Robolectric.buildActivity(TestBlePollActivity::class.java,
            Intent(app, TestBlePollActivity::class.java).putExtra("bleDevice", device)).setup().get()
        // Choosing rbInterval1 sets the send interval before loading.
        poll.findViewById<RadioGroup>(R.id.rgInterval).check(R.id.rbInterval1)
        assertEquals("load", poll.findViewById<TextView>(R.id.btnLoad).text.toString())
        assertEquals(128, poll.findViewById<SeekBar>(R.id.seekBar).progress)
        // rbPart1 and rbPart2 are exclusive, so tapping rbPart2 unchecks rbPart1.
        poll.findViewById<View>(R.id.rbPart1).performClick()
        poll.findViewById<View>(R.id.rbPart2).performClick()
        assertFalse(poll.findViewById<RadioButton>(R.id.rbPart1).isChecked)
        assertEquals(255, poll.findViewById<SeekBar>(R.id.seekBar).max)
        poll.findViewById<SeekBar>(R.id.seekBar).progress = 100
        poll.findViewById<View>(R.id.btnLoad).performClick()
        // Starts sending, and after 1 s reads the running count from the status text.
        RobotTestSupport.idle(1_000)
        val sent = status(poll).removePrefix("count = ").toInt()
        poll.findViewById<View>(R.id.btnLoad).performClick()
        // A second tap stops sending, and the 1.1 s idle lets outstanding replies arrive before
        // the totals are checked.
        RobotTestSupport.idle(1_100)

        // At least five commands in the first second, each reaching the robot as "M2 28 ".
        assertTrue(sent >= 5)
        assertEquals(List(sent) { "M2 28 " }, phone.robot.lines())
        // The final status reports the same count for sent, succeeded and received, with zero
        // failures and zero bad replies.
        assertEquals("发送的命令 = M2 28, \n总发送次数 = $sent, \n发送成功次数 = $sent, \n发送失败次数 = 0, " +
            "\n接收到数据的次数 = $sent, \n接收到错误的数据的次数 = 0", status(poll))
    }

    @Test
    fun lightTestShowsTheSensorReading() {
        // A light sensor is added to the shadow SensorManager before the screen starts, so the
        // screen finds it and lists its type.
        val light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        sensors.addSensor(light)
        val screen = Robolectric.buildActivity(TestLightActivity::class.java, fromMenu("光线传感器")).setup().get()
        assertTrue(screen.findViewById<TextView>(R.id.tvSensor).text.contains("type = ${Sensor.TYPE_LIGHT}"))

        // A reading of 321 reaches the screen's listener and is shown as a float.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(floatArrayOf(321f)).build())
        assertEquals("light value = 321.0", screen.findViewById<TextView>(R.id.tvLight).text.toString())
    }

    @Test
    fun lightTestOpensOnAPhoneWithoutTheSensor() {
        // No light sensor is registered here. The screen must survive create, pause and resume
        // without finishing.
        val screen = Robolectric.buildActivity(TestLightActivity::class.java, fromMenu("光线传感器")).setup().pause().resume().get()
        assertFalse(screen.isFinishing)
    }

    private fun rowsOf(ble: TestBleActivity) = ble.findViewById<RecyclerView>(R.id.rvDevice)
}
