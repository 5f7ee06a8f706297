/*
 * Shows details of the default light sensor and its live readings, plus a bottom popup listing
 * every sensor the device reports. All of it uses sensorManager, and hasLightSensor gates each use
 * of sensor, so a device without one shows neither details nor readings. The listener is
 * registered in onResume and unregistered in onPause, so readings update only while the activity
 * is in the foreground.
 */
package com.seldeno.jbkk.ui.test

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.seldeno.jbkk.R
import foundation.base.activity.BaseActivity
import kotlinx.android.synthetic.main.activity_test_light.*

class TestLightActivity : BaseActivity() {

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_test_light)
    }

    // Created on first use from the system sensor service and reused by the sensor lookups and the
    // popup.
    internal val sensorManager: SensorManager by lazy {
        getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    // getDefaultSensor returns null on a device without a light sensor. The non-null type makes
    // the first access throw, so it is only read when hasLightSensor is true.
    private val hasLightSensor: Boolean by lazy {
        sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null
    }
    private val sensor: Sensor by lazy {
        sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fills tvSensor with the light sensor's name, power, type, version and maximum range.
        // With no light sensor the text stays as the layout sets it.
        if (hasLightSensor) tvSensor.text = StringBuilder().apply {
            append("sensor：\n")
            append("name = ${sensor.name} \n")
            append("power(MA) = ${sensor.power} \n")
            append("type = ${sensor.type} \n")
            append("version = ${sensor.version} \n")
            append("maxRange = ${sensor.maximumRange} \n")
        }

        btnInfo.setOnClickListener {
            // Each click builds and shows a new popup.
            XPopup.Builder(mContext)
                .asCustom(object : BottomPopupView(this) {

                    // Caps the popup at 80% of the app screen height, e.g. 2000 px gives 1600 px.
                    override fun getMaxHeight() = (ScreenUtils.getAppScreenHeight() * 0.8f).toInt()

                    override fun onCreate() {
                        super.onCreate()

                        // Searched within the popup, so this is the popup layout's view with that
                        // id, not the activity's.
                        findViewById<TextView>(R.id.tvSensor).let {

                            // TYPE_ALL returns every sensor, so the header count and the entries
                            // below cover the whole list.
                            val list = sensorManager.getSensorList(Sensor.TYPE_ALL)

                            it.text = StringBuilder().apply {

                                append("该手机有 ${list.size} 个传感器 \n\n")
                                list.forEach {
                                    append("类型：${getSensorTypeName(it.type)} \n")
                                    append("设备名称：${it.name} \n")
                                    append("设备版本：${it.version} \n")
                                    append("供应商：${it.vendor} \n")
                                    append("\n")
                                }
                            }
                        }
                    }

                    // Maps a sensor type to a label, and types absent from the map get the same
                    // label as key 0. The map is rebuilt on every call.
                    private fun getSensorTypeName(type: Int): String {
                        val nameMap = mutableMapOf(
                            0 to "未知",
                            Sensor.TYPE_ACCELEROMETER to "加速度",
                            Sensor.TYPE_MAGNETIC_FIELD to "磁力",
                            Sensor.TYPE_ORIENTATION to "方向",
                            Sensor.TYPE_GYROSCOPE to "陀螺仪",
                            Sensor.TYPE_LIGHT to "光线感应",
                            Sensor.TYPE_PRESSURE to "压力",
                            Sensor.TYPE_TEMPERATURE to "温度",
                            Sensor.TYPE_PROXIMITY to "接近,距离传感器",
                            Sensor.TYPE_GRAVITY to "重力",
                            Sensor.TYPE_LINEAR_ACCELERATION to "线性加速度",
                            Sensor.TYPE_ROTATION_VECTOR to "旋转矢量",
                            Sensor.TYPE_RELATIVE_HUMIDITY to "相对湿度",
                            Sensor.TYPE_AMBIENT_TEMPERATURE to "环境温度",
                            Sensor.TYPE_AMBIENT_TEMPERATURE to "环境温度",
                            Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED to "未校准磁场"
                        )

                        return nameMap[type] ?: "未知"
                    }

                    override fun getImplLayoutId() = R.layout.layout_test_light_info
                })
                .show()
        }
    }

    // For a light sensor values[0] is the ambient level in lux, and a null event prints "null".
    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensor: SensorEvent?) {
            tvLight.text = String.format("light value = ${sensor?.values?.get(0)}")
        }

        override fun onAccuracyChanged(sensor: Sensor?, p0: Int) {
        }
    }

    override fun onResume() {
        super.onResume()
        // SENSOR_DELAY_NORMAL requests the standard rate, and onPause passes the same listener and
        // sensor to unregisterListener.
        if (hasLightSensor) sensorManager.registerListener(
            sensorEventListener,
            sensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
    }

    override fun onPause() {
        super.onPause()
        if (hasLightSensor) sensorManager.unregisterListener(sensorEventListener, sensor)
    }
}
