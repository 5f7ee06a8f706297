/*
 * Test screen for a BLE device passed in through the "bleDevice" intent extra, with every
 * operation aimed at one fixed service and characteristic. Buttons trigger a single read, write,
 * notify or indicate call, and each result is appended to a scrolling log view. Press-and-hold
 * buttons and two vertical rockers do not write directly; they push command strings onto a queue.
 * A Handler loop drains that queue one command per 100 ms tick. The loop is started once from
 * initMenu and stopped in onDestroy.
 */
package com.seldeno.jbkk.ui.test

import android.os.Bundle
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.blankj.utilcode.util.ThreadUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleIndicateCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.CommonUtils
import com.privetec.weeemakeapp.scenes.view.RockerView
import foundation.base.activity.BaseActivity
import kotlin.math.abs

class TestBleActionActivity : BaseActivity() {
    /**
     * Read from the intent on first use, which is the first BLE call or queue tick that needs it;
     * the non-null assertion throws if the extra is missing.
     */
    private val connectDevice: BleDevice by lazy {
        intent.getParcelableExtra("bleDevice")!!
    }
    /**
     * Every read, write, notify and indicate call in this class uses this service UUID together
     * with characteristicUUID.
     */
    private val serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb"
    private val characteristicUUID = "0000fff1-0000-1000-8000-00805f9b34fb"

    /**
     * Passed to CommonUtils.string2HexBytes with the payload on every write: queued commands, the
     * free-text write and the seek bar load.
     */
    private val suffix = "0D0A"
    /**
     * FIFO buffer filled by action() from touch and rocker callbacks and drained by actionHandle.
     * It has no size limit, so commands queued faster than one per 100 ms build up and are sent
     * late.
     */
    private val commandQueue: MutableList<String> = mutableListOf()

    // Sends at most one queued command per tick, then schedules the next tick
    private val actionHandle = Handler {
        // On an empty queue nothing is written, but the loop still reschedules itself below.
        if (commandQueue.isNotEmpty()) {
            // Taking index 0 sends commands in the order they were queued, so a release command
            // always follows its matching press command.
            val first = commandQueue.removeAt(0)
            BleManager.getInstance().write(
                connectDevice, serviceUUID, characteristicUUID,
                CommonUtils.string2HexBytes("$first ", suffix),
                object : BleWriteCallback() {
                    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                        appendLog("action成功, justWrite -- ${CommonUtils.hexBytes2String(justWrite)} --")
                    }

                    override fun onWriteFailure(exception: BleException?) {
                        appendLog("action失败, exception = ${exception?.description}")
                    }
                })
        }
        // Rescheduling happens after every tick whatever the write result, so the loop runs until
        // onDestroy removes the pending message.
        sendMsg()
        // Returning true tells the Handler the message was consumed.
        true
    }
    /**
     * Each call starts one delayed tick; calling it again while a chain is running would start a
     * second chain and double the send rate. initMenu is the only caller besides the handler
     * itself.
     */
    private val sendMsg: () -> Boolean = {
        actionHandle.sendEmptyMessageDelayed(0, 100)
    }

    override fun onCreateContentView() = inflateContentView(R.layout.activity_test_ble_action)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the log view scroll once appended lines exceed its height.
        findViewById<TextView>(R.id.tvStatus).movementMethod = ScrollingMovementMethod.getInstance()
        findViewById<Button>(R.id.btnRead).setOnClickListener {
            readAction()
        }
        findViewById<Button>(R.id.btnWrite).setOnClickListener {
            writeAction()
        }
        findViewById<Button>(R.id.btnLoad).setOnClickListener {
            loadAction()
        }
        findViewById<Button>(R.id.btnNotify).setOnClickListener {
            notifyAction()
        }
        findViewById<Button>(R.id.btnIndicate).setOnClickListener {
            indicateAction()
        }
        findViewById<Button>(R.id.btnClear).setOnClickListener {
            clearAction()
        }
        findViewById<TextView>(R.id.tvMinus).setOnClickListener {
            // Decrements by one step for fine tuning; SeekBar clamps progress to its own range.
            findViewById<SeekBar>(R.id.seekBar).apply { progress -= 1 }
        }
        findViewById<TextView>(R.id.tvPlus).setOnClickListener {
            findViewById<SeekBar>(R.id.seekBar).apply { progress += 1 }
        }
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows progress relative to 128, so progress 100 displays -28 and progress 200
                // displays 72.
                findViewById<TextView>(R.id.tvProgress).text = (progress - 128).toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Load stays disabled while the thumb is dragged, so loadAction cannot read a
                // value that is still changing.
                findViewById<Button>(R.id.btnLoad).isEnabled = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<Button>(R.id.btnLoad).isEnabled = true
            }
        })
        // initMenu also starts the queue loop, so queued commands are only sent once onCreate has
        // run.
        initMenu()
        initRocker()
    }

    override fun onDestroy() {
        // Dropping pending messages ends the send loop, so no tick runs or writes after the
        // activity is gone.
        actionHandle.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun initMenu() {
        // Press queues a nonzero M1 value and release or cancel queues "M1 0". Returning true
        // consumes the gesture, so the button receives the up event that stops the motor.
        findViewById<Button>(R.id.btnLT).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action("M1 50")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action("M1 0")
                }
            }
            true
        }
        // Same press and release pattern as btnLT, on M1 with a different press value.
        findViewById<Button>(R.id.btnLB).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action("M1 168")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action("M1 0")
                }
            }
            true
        }
        // Same press and release pattern, on M2.
        findViewById<Button>(R.id.btnRT).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action("M2 50")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action("M2 0")
                }
            }
            true
        }
        // Same press and release pattern, on M2 with a different press value.
        findViewById<Button>(R.id.btnRB).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    action("M2 178")
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    action("M2 0")
                }
            }
            true
        }
        sendMsg()
    }

    private fun initRocker() {
        // In vertical two-direction mode only UP and DOWN queue a command. Each direction callback
        // adds one entry, and onFinish queues a zero so the motor stops when the rocker is
        // released.
        findViewById<RockerView>(R.id.leftRocker).setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_2_VERTICAL, object : RockerView.OnShakeListener {
                override fun onStart() {}

                override fun direction(direction: RockerView.Direction?) {
                    when (direction) {
                        RockerView.Direction.DIRECTION_UP -> {
                            action("M1 70")
                        }
                        RockerView.Direction.DIRECTION_DOWN -> {
                            action("M1 188")
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }

                override fun onFinish() {
                    action("M1 0")
                }
            })
        // Mirrors the left rocker for M2, with its own DOWN value.
        findViewById<RockerView>(R.id.rightRocker).setOnShakeListener(
            RockerView.DirectionMode.DIRECTION_2_VERTICAL, object : RockerView.OnShakeListener {
                override fun onStart() {}

                override fun direction(direction: RockerView.Direction?) {
                    when (direction) {
                        RockerView.Direction.DIRECTION_UP -> {
                            action("M2 70")
                        }
                        RockerView.Direction.DIRECTION_DOWN -> {
                            action("M2 198")
                        }
                        else -> {
                            // do nothing
                        }
                    }
                }

                override fun onFinish() {
                    action("M2 0")
                }
            })
    }

    /**
     * Only enqueues; the actual write happens on the next handler tick, up to 100 ms later.
     */
    private fun action(command: String) {
        commandQueue.add(command)
    }

    private fun readAction() {
        appendLog("readAction")
        BleManager.getInstance().read(
            connectDevice, serviceUUID, characteristicUUID,
            object : BleReadCallback() {
                override fun onReadSuccess(data: ByteArray?) {
                    appendLog("readAction成功, response -- ${CommonUtils.hexBytes2String(data)} --")
                }

                override fun onReadFailure(exception: BleException?) {
                    appendLog("readAction失败")
                }
            })
    }

    private fun writeAction() {
        // A missing view or blank text returns silently, before anything is logged or written.
        val etAction: String = findViewById<EditText>(R.id.etAction)?.text?.toString()
            ?.takeIf { it.isNotBlank() } ?: return
        appendLog("writeAction")
        BleManager.getInstance().write(
            connectDevice, serviceUUID, characteristicUUID,
            CommonUtils.string2HexBytes(etAction, suffix),
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                    appendLog("writeAction成功, justWrite -- ${CommonUtils.hexBytes2String(justWrite)} --")
                }

                override fun onWriteFailure(exception: BleException?) {
                    appendLog("writeAction失败")
                }
            })
    }

    private fun loadAction() {
        val progress = findViewById<SeekBar>(R.id.seekBar).progress
        // Below 128 the target is the distance from 128, and above 128 it is the raw progress. For
        // example, progress 100 gives 28, progress 200 gives 200 and exactly 128 gives 0.
        val target = when {
            progress < 128 -> abs(progress - 128)
            progress > 128 -> progress
            else -> 0
        }
        // With neither radio button checked, part is empty and the method returns without writing.
        val part = when {
            findViewById<RadioButton>(R.id.rbPart1).isChecked -> "M1"
            findViewById<RadioButton>(R.id.rbPart2).isChecked -> "M2"
            else -> ""
        }
        if (part.isBlank()) return
        appendLog("loadAction")
        // Sent immediately rather than through the queue, with the same trailing space as queued
        // commands, for example "M1 28 ".
        BleManager.getInstance().write(
            connectDevice, serviceUUID, characteristicUUID,
            CommonUtils.string2HexBytes("$part $target ", suffix),
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                    appendLog("loadAction成功, justWrite -- ${CommonUtils.hexBytes2String(justWrite)} --")
                }

                override fun onWriteFailure(exception: BleException?) {
                    appendLog("loadAction失败")
                }
            })
    }

    private fun notifyAction() {
        appendLog("notifyAction")
        // After setup succeeds, every value the device pushes on the characteristic is logged
        // through onCharacteristicChanged.
        BleManager.getInstance().notify(
            connectDevice, serviceUUID, characteristicUUID,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    appendLog("notifyAction成功")
                }

                override fun onNotifyFailure(exception: BleException?) {
                    appendLog("notifyAction失败")
                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    appendLog("notifyAction onCharacteristicChanged data = ${CommonUtils.hexBytes2String(data)}")
                }
            })
    }

    private fun indicateAction() {
        appendLog("indicateAction")
        // Same flow as notifyAction, but through an indication subscription.
        BleManager.getInstance().indicate(
            connectDevice, serviceUUID, characteristicUUID,
            object : BleIndicateCallback() {
                override fun onIndicateSuccess() {
                    appendLog("indicateAction成功")
                }

                override fun onIndicateFailure(exception: BleException?) {
                    appendLog("indicateAction失败")
                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    appendLog("indicateAction onCharacteristicChanged data = ${CommonUtils.hexBytes2String(data)}")
                }
            })
    }

    private fun clearAction() {
        appendLog("clear")
        // The clear runs on the UI thread, like every log append.
        ThreadUtils.runOnUiThread {
            findViewById<TextView>(R.id.tvStatus).text = ""
        }
    }

    /**
     * Public and called from BLE callbacks; the append is routed to the UI thread so callers on
     * any thread can log safely.
     */
    fun appendLog(text: String) {
        ThreadUtils.runOnUiThread {
            findViewById<TextView>(R.id.tvStatus).append("${text}\n")
        }
    }
}
