/*
 * An Android test screen that drives Bluetooth Low Energy through the FastBle BleManager
 * singleton: the user initialises the manager, scans, and then connects or disconnects devices
 * listed in a RecyclerView. Tapping a connected row opens TestBleActionActivity for that device.
 * initBleConfig is the step that enables the scan button. The scan callbacks fill deviceList, the
 * same list the adapter shows, and the connection callbacks track connectDevice and toggle the
 * adapter's connect buttons. A disconnect triggers a fresh scan, and onDestroy stops scanning,
 * disconnects everything and destroys the manager.
 */
package com.seldeno.jbkk.ui.test

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.seldeno.jbkk.R
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.start
import foundation.base.activity.BaseActivity

class TestBleActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter; the scan callbacks change it in place, so the adapter
     * must be notified after each change.
     */
    private val deviceList: ArrayList<BleDevice> = arrayListOf()
    /**
     * Built lazily on first use in onCreate, so it always wraps the same deviceList instance.
     */
    private val deviceAdapter: BleDeviceAdapter by lazy {
        BleDeviceAdapter(deviceList)
    }

    /**
     * Set on a successful connection and cleared on any disconnect; onDestroy uses it to
     * disconnect the last connected device.
     */
    private var connectDevice: BleDevice? = null

    override fun onCreateContentView(): View? {
        return inflateContentView(R.layout.activity_test_ble)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.btnInit).setOnClickListener {
            initBleConfig()
        }
        findViewById<Button>(R.id.btnScan).setOnClickListener {
            startBleScan()
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            BleManager.getInstance().cancelScan()
        }
        findViewById<Button>(R.id.btnAction).setOnClickListener {
            // Shows the typed text as hex of its UTF-8 bytes, with no Bluetooth involved; for
            // example "AB" becomes 4142.
            val testStr = findViewById<EditText>(R.id.etAction).text?.toString()
            if (testStr != null) {
                findViewById<TextView>(R.id.tvResult).text = ConvertUtils.bytes2HexString(testStr.toByteArray())
            }
        }

        findViewById<RecyclerView>(R.id.rvDevice).apply {
            // 添加 divider
            addItemDecoration(DividerItemDecoration(this@TestBleActivity, DividerItemDecoration.VERTICAL))
            // 设置布局管理器
            layoutManager = LinearLayoutManager(this@TestBleActivity)
        }

        deviceAdapter.run {
            // Rows that are not connected ignore taps; only a connected device is passed on, under
            // the key bleDevice.
            setOnItemClickListener { adapter, view, position ->
                val bleDevice = deviceAdapter.data[position]
                if (BleManager.getInstance().isConnected(bleDevice)) {
                    this@TestBleActivity.start(TestBleActionActivity::class.java, mapOf("bleDevice" to bleDevice))
                }
            }
            // The row's connect button toggles: it connects when the device is disconnected and
            // disconnects otherwise.
            setOnItemChildClickListener { adapter, view, position ->
                val bleDevice = deviceAdapter.data[position]
                if (view.id == R.id.btnConnect) {
                    if (!BleManager.getInstance().isConnected(bleDevice)) {
                        startBleConnect(bleDevice)
                    } else {
                        disBleConnect(bleDevice)
                    }
                }
            }

            // The adapter is attached only after both listeners are set.
            findViewById<RecyclerView>(R.id.rvDevice).adapter = this
        }
    }

    private fun initBleConfig() {
        // init must run before the configuration calls below, which tune the same singleton.
        BleManager.getInstance().init(application)
        // One reconnect attempt after 5000 ms, writes split into 20-byte packets, a 10 s connect
        // timeout and a 5 s timeout for other operations.
        BleManager.getInstance()
            .setReConnectCount(1, 5000)
            .setSplitWriteNum(20)
            .setConnectOverTime(10000)
            .setOperateTimeout(5000)
        BleManager.getInstance().apply {
            enableLog(false)
        }

        // Without BLE support the method returns before the scan button is enabled, so scanning
        // stays out of reach.
        if (!BleManager.getInstance().isSupportBle) {
            ToastUtils.showShort("不支持蓝牙功能")
            return
        }
        ToastUtils.showShort("初始化成功")
        findViewById<Button>(R.id.btnScan).isEnabled = true
        findViewById<TextView>(R.id.tvStatus).setText("初始化成功")
    }

    /**
     * Three gates, in order: Bluetooth on, location permission granted, then the scan itself. Each
     * of the first two gates returns early and calls this method again once it is satisfied.
     */
    private fun startBleScan() {
        if (!BleManager.getInstance().isBlueEnable) {
            // Request code 1 is matched in onActivityResult, which retries the scan only if the
            // user turns Bluetooth on.
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
            return
        }

        // Both location permissions must be granted, or the permission group is requested and the
        // scan retried on grant.
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            PermissionUtils.permission("LOCATION").callback(object : PermissionUtils.FullCallback {
                override fun onGranted(granted: MutableList<String>) {
                    LogUtils.d("isNearby requestLocationPermission")
                    startBleScan()
                }

                override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) {
                    CommonUtils.showLocationPermissionDialog(mContext)
                }
            }).request()
            return
        }

        // A default rule with no filters, so every advertising device is reported to onScanning.
        val scanRuleConfig = BleScanRuleConfig()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
                if (success) {
                    findViewById<Button>(R.id.btnScan).isEnabled = false
                    findViewById<Button>(R.id.btnCancel).isEnabled = true
                    findViewById<TextView>(R.id.tvStatus).setText("正在扫描")

                    // Each scan starts from an empty list seeded with already connected devices,
                    // so they stay visible and can still be disconnected.
                    deviceList.clear()

                    if (!BleManager.getInstance().allConnectedDevice.isNullOrEmpty()) {
                        val connectedDeviceList = BleManager.getInstance().allConnectedDevice
                        deviceList.addAll(connectedDeviceList)
                    }

                    // Connect buttons stay disabled while the scan runs.
                    deviceAdapter.setConnectEnable(false)


                } else {
                    // A failed start is cancelled defensively; any exception is only printed, and
                    // the user is told to retry.
                    try {
                        BleManager.getInstance().cancelScan()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    ToastUtils.showShort("扫描失败，请稍后重试")
                }

            }

            override fun onScanning(bleDevice: BleDevice?) {
                // Devices with no name are skipped; a null device has a null name, so the !! below
                // is reached only for a non-null device.
                if (!bleDevice?.name.isNullOrBlank()) {
                    deviceList.add(bleDevice!!)

                    deviceAdapter.notifyDataSetChanged()
                }
            }

            override fun onScanFinished(scanResultList: MutableList<BleDevice>?) {
                // 扫描完成
                findViewById<Button>(R.id.btnScan).isEnabled = true
                findViewById<Button>(R.id.btnCancel).isEnabled = false
                findViewById<TextView>(R.id.tvStatus).setText("扫描完成")

                deviceAdapter.setConnectEnable(true)
                // deviceList is passed again, so the adapter keeps showing that same instance.
                deviceAdapter.setNewData(deviceList)

                // The first count includes the seeded connected devices and only named ones; the
                // second is the library's own result size and may be null.
                ToastUtils.showShort("扫描完成，共扫描到${deviceList.size}个设备 - result = ${scanResultList?.size}")

            }
        })

    }

    private fun startBleConnect(bleDevice: BleDevice) {
        BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
            override fun onStartConnect() {
                findViewById<TextView>(R.id.tvStatus).setText("开始连接")
                // Connect buttons are disabled while a connection attempt is in progress.
                deviceAdapter.setConnectEnable(false)

            }

            // Any disconnect, whether requested or not, clears the tracked device and rescans
            // after 300 ms on the UI thread to refresh the list.
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                findViewById<TextView>(R.id.tvStatus).setText("断开连接")
                connectDevice = null
                deviceAdapter.setConnectEnable(false)

                ThreadUtils.runOnUiThreadDelayed({ startBleScan() }, 300)
            }

            override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
                findViewById<TextView>(R.id.tvStatus).setText("连接成功")
                connectDevice = bleDevice
                deviceAdapter.setConnectEnable(true)

            }

            override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
                findViewById<TextView>(R.id.tvStatus).setText("连接失败")
                // A failure re-enables the buttons so the user can try again.
                deviceAdapter.setConnectEnable(true)

            }
        })

    }

    private fun disBleConnect(bleDevice: BleDevice) {
        // Disconnect is requested only for a device the manager reports as connected.
        if (BleManager.getInstance().isConnected(bleDevice)) {
            BleManager.getInstance().disconnect(bleDevice)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        LogUtils.d("onActivityResult requestCode = $requestCode, resultCode = $resultCode")
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                startBleScan()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order matters: stop scanning, disconnect the tracked device and then all
        // others, and destroy the manager last; after destroy, initBleConfig has to run again.
        if (BleManager.getInstance().bluetoothAdapter != null) {
            BleManager.getInstance().cancelScan()
        }
        if (BleManager.getInstance().isConnected(connectDevice)) {
            BleManager.getInstance().disconnect(connectDevice)
        }
        BleManager.getInstance().disconnectAllDevice()
        BleManager.getInstance().destroy()
    }
}
