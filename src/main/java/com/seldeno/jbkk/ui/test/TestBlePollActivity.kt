/*
 * Runs a repeated BLE write test against the device from the "bleDevice" extra and listens for
 * notifications on the same characteristic. The button starts a loop that pollHandler drives:
 * startTask waits pollInterval and sends message 1001, loadAction writes one "M1"/"M2" command,
 * and the handler queues the next round until totalSize reaches pollMaxCount or the button stops
 * it. The write and notify callbacks update counters in the shared pollData. printData shows the
 * summary one second after the loop ends.
 */
package com.seldeno.jbkk.ui.test

import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.SeekBar
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.CommonUtils
import foundation.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_test_ble_poll.*
import kotlin.math.abs

class TestBlePollActivity : BaseActivity() {

    /**
     * The !! makes the first access, which is notifyAction during onCreate, throw when the extra
     * is missing.
     */
    private val connectDevice by lazy { intent.getParcelableExtra<BleDevice>("bleDevice")!! }
    private val suffix = "0D0A"
    private val serviceUUID = "0000fff0-0000-1000-8000-00805f9b34fb"
    private val characteristicUUID = "0000fff1-0000-1000-8000-00805f9b34fb"

    /** 轮询间隔 */
    private var pollInterval = 0L

    /** 最大轮询次数 */
    private var pollMaxCount = 0L

    /**
     * Shared by the handler loop, the write callbacks and the notify callback, and each of them
     * bumps its counters.
     */
    private val pollData = PollData()

    private val pollHandler = android.os.Handler {

        if (it.what == 1001) {
            loadAction()
        }

        if (pollData.running) {
            // Ends the loop once the cap is met. For example, a 100 ms interval with cap 3000
            // stops after the 3000th counted write; below the cap the next round is queued.
            if (pollData.totalSize >= pollMaxCount) {
                printData()
                pollData.running = false
                btnLoad.text = String.format("load")
            } else {
                startTask()
            }
        }
        return@Handler true
    }

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_test_ble_poll)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        notifyAction()
        tvStatus.movementMethod = ScrollingMovementMethod.getInstance()
        // Setting running right after startTask is enough, because the first 1001 message is
        // handled only after this listener returns.
        btnLoad.setOnClickListener {
            if (!pollData.running) {
                startTask()
                pollData.running = true
                btnLoad.text = String.format("stop")
            } else {
                // Pending rounds are cancelled before printData posts its runnable; in the reverse
                // order the summary would be cancelled too.
                pollHandler.removeCallbacksAndMessages(null)
                printData()
                pollData.running = false
                btnLoad.text = String.format("load")
            }
        }

        // Each option pairs an interval with a cap, e.g. rbInterval2 gives 300 ms and 1000 writes.
        // Any other id sets both to 0, and loadAction refuses to write while the interval is 0.
        rgInterval.setOnCheckedChangeListener { rg, id ->

            pollInterval = when (id) {
                R.id.rbInterval1 -> 100L
                R.id.rbInterval2 -> 300L
                R.id.rbInterval3 -> 500L
                R.id.rbInterval4 -> 1000L
                R.id.rbInterval5 -> 2000L
                else -> 0L
            }

            pollMaxCount = when (id) {
                R.id.rbInterval1 -> 3000L
                R.id.rbInterval2, R.id.rbInterval3 -> 1000L
                R.id.rbInterval4 -> 500L
                R.id.rbInterval5 -> 300L
                else -> 0L
            }
        }

        tvMinus.setOnClickListener {
            seekBar.progress--
        }

        tvPlus.setOnClickListener {
            seekBar.progress++
        }

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, fromUser: Boolean) {
                // Shows the position offset by 128, so progress 0 reads -128 and 200 reads 72. The
                // value that loadAction sends is computed differently.
                tvProgress.text = (progress - 128).toString()
            }

            override fun onStartTrackingTouch(p0: SeekBar) {
                btnLoad.isEnabled = false
            }

            override fun onStopTrackingTouch(p0: SeekBar) {
                btnLoad.isEnabled = true
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns off the notifications that notifyAction enabled and clears the counters.
        BleManager.getInstance().stopNotify(connectDevice, serviceUUID, characteristicUUID)
        pollData.reset()
    }

    private fun startTask() {
        // The runnable waits pollInterval, then sends 1001 so that loadAction and the
        // continue-or-stop check run in the handler callback.
        pollHandler.postDelayed({
            pollHandler.sendEmptyMessage(1001)
        }, pollInterval)
    }

    private fun printData() {
        pollHandler.postDelayed({
            // Replaces the running count text with the summary one second after the call.
            tvStatus.text = pollData.takeData()
        }, 1000)
    }

    private fun loadAction() {

        if (pollInterval <= 0L) {
            ToastUtils.showShort("请选择频率")
            return
        }

        // Below 128 the distance to 128 is sent, and above 128 the raw progress is sent: 100 gives
        // 28, 200 gives 200, 128 gives 0.
        val progress = if (seekBar.progress < 128) {
            abs(seekBar.progress - 128)
        } else if (seekBar.progress > 128) {
            seekBar.progress
        } else {
            0
        }

        val part = if (rbPart1.isChecked) {
            "M1"
        } else if (rbPart2.isChecked) {
            "M2"
        } else {
            ""
        }

        if (part.isBlank()) {
            return
        }

        if (!pollData.running) {
            return
        }

        // Counted before the write result is known, while success and failure are tallied in the
        // callback. The stored command has no trailing space, unlike the written payload.
        pollData.totalSize++
        pollData.command = "$part $progress"
        tvStatus.text = String.format("count = ${pollData.totalSize}")
        BleManager.getInstance().write(
            connectDevice,
            serviceUUID,
            characteristicUUID,
            CommonUtils.string2HexBytes(
                "$part $progress ", suffix
            ),
            object : BleWriteCallback() {
                override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
                    pollData.loadSuccessSize++
                    appendLog("loadAction成功, justWrite -- ${CommonUtils.hexBytes2String(justWrite)} --")
                }

                override fun onWriteFailure(exception: BleException?) {
                    pollData.loadFailedSize++
                    appendLog("loadAction失败")
                    LogUtils.d("poll test", "loadAction onWriteFailure exception = $exception")
                }
            }
        )
    }

    private fun notifyAction() {
        BleManager.getInstance().notify(
            connectDevice,
            serviceUUID,
            characteristicUUID,
            object : BleNotifyCallback() {
                override fun onNotifySuccess() {
                    appendLog("notifyAction成功")
                }

                override fun onNotifyFailure(exception: BleException?) {
                    appendLog("notifyAction失败")
                }

                override fun onCharacteristicChanged(data: ByteArray?) {
                    pollData.notifySize++
                    val dataStr: String = CommonUtils.hexBytes2String(data)
                    // A notification counts as failed when its converted text lacks "A" followed
                    // by the last command, e.g. "AM1 28" after writing "M1 28".
                    if (!dataStr.contains("A" + pollData.command)) {
                        pollData.notifyFailedSize++
                        LogUtils.d("poll test", "notifyAction onCharacteristicChanged data = ${CommonUtils.hexBytes2String(data)}")
                    }
                    appendLog("notifyAction onCharacteristicChanged data = ${CommonUtils.hexBytes2String(data)}")
                }
            }
        )
    }

    private fun appendLog(log: String) {
    }
}
