/*
 * Lets the user drive a Bluetooth-connected device from this screen using a joystick, two hold
 * buttons (left and right), tap buttons for uplift, lower and horn, and a row of speed options.
 * The joystick and the hold buttons all write one shared field, curDirection. A Handler loop
 * started in setupRockerLayout reads that field on every tick and sends the matching command.
 * Tapping a speed option stores its index in speedPosition and sends that speed code at once.
 * Bluetooth callbacks switch the connection icon. Network callbacks swap the control panels for
 * errorLayout while the network is down, and restore them once it is confirmed available.
 */
package com.seldeno.jbkk.ui.course.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.setOnTapListener
import com.privetec.weeemakeapp.scenes.PriveTecActivity
import com.privetec.weeemakeapp.scenes.common.WebViewActivity
import com.privetec.weeemakeapp.scenes.connection.BluetoothActivity
import com.privetec.weeemakeapp.scenes.control.ControlService
import com.privetec.weeemakeapp.scenes.view.ModeSelectorListener
import com.privetec.weeemakeapp.scenes.view.ModeType
import com.privetec.weeemakeapp.scenes.view.RockerView
import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth
import com.privetec.weeemakeapp.services.bluetooth.model.Peripheral
import com.privetec.weeemakeapp.services.bluetooth.util.SwiftBluetoothListener
import com.privetec.weeemakeapp.services.url.WeeeURL
import com.privetec.weeemakeapp.services.weee.CommandCode
import com.privetec.weeemakeapp.services.weee.queue.Buzzer4Command
import com.privetec.weeemakeapp.services.weee.queue.LowerCommand
import com.privetec.weeemakeapp.services.weee.queue.UpliftCommand
import com.privetec.weeemakeapp.utils.ContextUtil
import kotlinx.android.synthetic.main.activity_operate.*

class OperateActivity : PriveTecActivity(), SwiftBluetoothListener, ModeSelectorListener,
    NetworkUtils.OnNetworkStatusChangedListener {

    // Set true only when both the Bluetooth link and the network are reported available, and
    // cleared by every disconnect callback.
    private var loopFlag = false
    // False while a side button is held, so joystick events cannot overwrite the button's
    // direction until it is released.
    private var rockerEnable = true
    // The only direction the send loop reads; CENTER means nothing is sent on that tick.
    private var curDirection = RockerView.Direction.DIRECTION_CENTER
    // Indexes both ControlService.codes and the children of speedContainer; the default 4 selects
    // the fifth child.
    var speedPosition = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_operate)
        // Registers the Bluetooth listener and may open the connection screen, which happens
        // before the controls are set up.
        setTitleListener()
        setupHornLayout()
        setupSpeedLayout()
        setupRockerLayout()
        NetworkUtils.registerNetworkStatusChangedListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
        SwiftBluetooth.getInstance().removeListener(this)
        // Removing the callback is what ends the self-reposting send loop; without this it would
        // keep running after the screen is gone.
        mHandler.removeCallbacks(runnable)
    }

    private fun setTitleListener() {
        ivBack.setOnClickListener {
            finish()
        }
        btnBluetooth.setOnTapListener {
            ContextUtil.startActivity(this, BluetoothActivity::class.java)
        }
        btnHelp.setOnTapListener {
            WebViewActivity.start(this, "快速入门", WeeeURL.controlGuide)
        }

        // Registered before the connection check, so a connection made later in BluetoothActivity
        // still reaches didConnect here.
        SwiftBluetooth.getInstance().addListener(this)
        if (SwiftBluetooth.getInstance().isConnected) {
            btnBluetooth.setImageResource(R.mipmap.common_ble_connected)
        } else {
            ContextUtil.startActivity(this, BluetoothActivity::class.java)
        }
    }

    private fun setupHornLayout() {
        hornLayout.visibility = View.VISIBLE
        val rearSteer = UpliftCommand()
        val frontSteer = LowerCommand()
        val buzzer4Command = Buzzer4Command()
        upliftLayout.setOnTapListener {
            vibrate()
            // Each command object is created once and reused, so a tap is skipped while that same
            // instance reports isSending().
            if (!rearSteer.isSending()) {
                rearSteer.execute(null)
            }
        }
        lowerLayout.setOnTapListener {
            vibrate()
            if (!frontSteer.isSending()) {
                frontSteer.execute(null)
            }
        }
        horn.setOnTapListener {
            vibrate()
            if (!buzzer4Command.isSending()) {
                buzzer4Command.execute(null)
            }
        }
    }

    private fun setupSpeedLayout() {
        speedLayout.visibility = View.VISIBLE
        // Must run before the tap listeners below, because it assigns each child its index as a
        // tag and also sends the initial speed code.
        updateSpeedLayout()
        val count = speedContainer.childCount
        if (count > 0) {
            for (index in 0 until count) {
                val childView = speedContainer.getChildAt(index)
                childView.setOnTapListener {
                    val tag = childView.tag
                    // Tags are only ever set to an Int index, so any other tag means the tap is
                    // ignored.
                    if (tag is Int) {
                        speedPosition = tag
                        updateSpeedLayout()
                    }
                }
            }
        }
    }

    fun updateSpeedLayout() {
        // For example, speedPosition 4 with five codes sends codes[4]; an index of codes.size or
        // more sends nothing, but the highlight below is still updated.
        if (speedPosition >= 0 && speedPosition < ControlService.codes.size) {
            SwiftBluetooth.getInstance().send(ControlService.codes[speedPosition].data())
        }

        val count = speedContainer.childCount
        if (count > 0) {
            for (index in 0 until count) {
                val childView = speedContainer.getChildAt(index)
                childView.tag = index
                // Exactly one child is activated when speedPosition is within the child range, and
                // none when it is outside it.
                childView.isActivated = speedPosition == index
            }
        }
    }

    private fun setupRockerLayout() {
        leftRockerView.visibility = View.VISIBLE
        rightRockerView.visibility = View.VISIBLE
        leftRockerView.setOnShakeListener(RockerView.DirectionMode.DIRECTION_2_VERTICAL, object : RockerView.OnShakeListener {
            override fun onStart() {}
            override fun direction(direction: RockerView.Direction?) {
                if (rockerEnable) {
                    // A null direction keeps the previous value, and all events are ignored while
                    // a side button is held.
                    direction?.let { curDirection = it }
                }
            }
            override fun onFinish() {
                if (rockerEnable) {
                    // Resetting to CENTER on release stops the loop from sending, unless a side
                    // button has taken control.
                    curDirection = RockerView.Direction.DIRECTION_CENTER
                }
            }
        })
        val leftTouchListener = View.OnTouchListener { _, event ->
            LogUtils.d("setupRockerLayout left action = ${event.action}")
            // Returning true consumes the whole gesture so that UP or CANCEL reaches this
            // listener; other actions, such as MOVE, leave the state unchanged.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    vibrate()
                    rockerEnable = false
                    curDirection = RockerView.Direction.DIRECTION_LEFT
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    rockerEnable = true
                    curDirection = RockerView.Direction.DIRECTION_CENTER
                }
            }
            return@OnTouchListener true
        }
        btn_left.setOnTouchListener(leftTouchListener)
        val rightTouchListener = View.OnTouchListener { _, event ->
            LogUtils.d("setupRockerLayout right action = ${event.action}")
            // Mirrors the left button but uses RIGHT.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    vibrate()
                    rockerEnable = false
                    curDirection = RockerView.Direction.DIRECTION_RIGHT
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    rockerEnable = true
                    curDirection = RockerView.Direction.DIRECTION_CENTER
                }
            }
            return@OnTouchListener true
        }
        btn_right.setOnTouchListener(rightTouchListener)

        // The first tick runs after 80 ms; every later tick is spaced by the runnable's own
        // repost.
        mHandler.postDelayed(runnable, 80)
    }

    // Created during activity construction on the main thread, so the loop and the touch listeners
    // read and write curDirection on the same thread.
    private val mHandler = Handler()

    // Sends the current direction command every 100 ms until the activity is destroyed
    private val runnable = object : Runnable {
        override fun run() {
           curDirection?.let {
                // CENTER and any direction not listed fall to else and send nothing, so an idle
                // stick produces no traffic.
                when (it) {
                    RockerView.Direction.DIRECTION_LEFT -> SwiftBluetooth.getInstance().sendQuick(CommandCode.LEFT.data())
                    RockerView.Direction.DIRECTION_UP -> SwiftBluetooth.getInstance().sendQuick(CommandCode.UP.data())
                    RockerView.Direction.DIRECTION_RIGHT -> SwiftBluetooth.getInstance().sendQuick(CommandCode.RIGHT.data())
                    RockerView.Direction.DIRECTION_DOWN -> SwiftBluetooth.getInstance().sendQuick(CommandCode.DOWN.data())
                    else -> {}
                }
            }
            if (curDirection != RockerView.Direction.DIRECTION_CENTER) {
                LogUtils.d("SwiftBluetooth send curDirection = $curDirection")
            }
            // Reposts unconditionally, whatever the connection state or direction.
            mHandler.postDelayed(this, 100)
        }
    }

    private fun vibrate() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            // A 50 ms pulse; any failure is caught and printed, so the button action that follows
            // still runs.
            vibrator.vibrate(50)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceived(data: ByteArray?) {}
    override fun onConnecting(peripheral: Peripheral?) {}
    override fun didConnect(peripheral: Peripheral?) {
        // loopFlag is only raised after the asynchronous network check passes, while the icon
        // switches immediately.
        NetworkUtils.isAvailableAsync { isAvailable ->
            if (isAvailable) {
                loopFlag = true
            }
        }
        btnBluetooth.setImageResource(R.mipmap.common_ble_connected)
    }
    override fun didPrepared(peripheral: Peripheral?) {}
    override fun didDisConnectByHand(peripheral: Peripheral?) {
        loopFlag = false
        btnBluetooth.setImageResource(R.mipmap.common_ble_disconnect)
    }
    override fun didDisConnect(peripheral: Peripheral?) {
        loopFlag = false
        btnBluetooth.setImageResource(R.mipmap.common_ble_disconnect)
    }

    override fun onDisconnected() {
        loopFlag = false
        // Only the panels are hidden; the send loop keeps running in the background.
        leftRockerView.visibility = View.GONE
        rightRockerView.visibility = View.GONE
        hornLayout.visibility = View.GONE
        speedLayout.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        NetworkUtils.isAvailableAsync { isAvailable ->
            if (isAvailable) {
                // The panels are restored even if Bluetooth is down; only loopFlag also depends on
                // the link.
                if (SwiftBluetooth.getInstance().isConnected) {
                    loopFlag = true
                }
                leftRockerView.visibility = View.VISIBLE
                rightRockerView.visibility = View.VISIBLE
                hornLayout.visibility = View.VISIBLE
                speedLayout.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
            }
        }
    }

    override fun onSelectMode(type: ModeType?) {}
}
