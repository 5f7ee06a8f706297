/*
 * Shows a developer test menu: fixed entries plus an API environment entry appended last. Taps are
 * dispatched by comparing the tapped text. Entries open test screens, remove a cached preference,
 * or wipe uni-app files after confirmation. Switching the environment stores the choice, then uses
 * the shared main-looper handler to log out, close all activities and exit.
 */
package com.seldeno.jbkk.ui.test

import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import app.AppManager

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.utils.IntentExt
import com.seldeno.jbkk.utils.TaoUtil
import com.seldeno.jbkk.utils.uni.UniUtils
import com.privetec.weeemakeapp.scenes.main.MainActivity

import foundation.ToastManager
import foundation.base.activity.BaseActivity

import io.dcloud.feature.sdk.DCUniMPSDK

import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : BaseActivity() {
    // These strings double as dispatch keys in the click listener, so renaming one here requires
    // the same change there.
    private val testData: MutableList<String> = mutableListOf(
        "刘海屏适配",
        "音频播放器",
        "蓝牙配对",
        "光线传感器",
        "PriveTec",
        "clearPosterCache",
        "清除uni-app本地文件"
    )
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // The label embeds the stored apiType and is held in a local so the listener can match it
        // by value. It never needs refreshing because switching ends the process.
        val lastOption =
            "环境切换 -- " + "当前环境：" + AppContext.getInstance().appPref.getStringData("apiType", "")
        testData.add(lastOption)
        // Adds a top margin equal to the status bar height so the list starts below the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(rvTest)
        rvTest.layoutManager = LinearLayoutManager(this)
        rvTest.adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            android.R.layout.simple_list_item_1,
            testData
        ) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                helper.setText(android.R.id.text1, item)
            }
        }.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = testData[position]
                if (item == "刘海屏适配") {
                    ToastUtils.showShort("isDebug = false")
                    IntentExt.start(this@TestActivity, TestFullActivity::class.java)
                } else if (item == "音频播放器") {
                    IntentExt.start(
                        this@TestActivity,
                        TestMusicPlayerActivity::class.java
                    )
                } else if (item == "蓝牙配对") {
                    IntentExt.start(this@TestActivity, TestBleActivity::class.java)
                } else if (item == "光线传感器") {
                    IntentExt.start(this@TestActivity, TestLightActivity::class.java)
                }else if (item == "PriveTec") {
                    IntentExt.start(this@TestActivity, MainActivity::class.java)
                } else if (item == "clearPosterCache") {
                    // Removes only this one preference key; all other SPUtils entries stay.
                    SPUtils.getInstance().remove("home_poster_cache_key_v1")
                } else if (item == "清除uni-app本地文件") {
                    // Asks for confirmation first, showing the current resource version, before
                    // deleting everything in the uni-app base directory.
                    AlertDialog.Builder(this@TestActivity)
                        .setMessage("确定清除uni-app本地wgt文件？\nversion:" + UniUtils.getResVersion())
                        .setPositiveButton("确定", { dialog, which ->
                            val result = FileUtils.deleteAllInDir(
                                DCUniMPSDK.getInstance().getAppBasePath(this@TestActivity)
                            )
                            // Only a successful delete resets the stored uni version and app id to
                            // fixed values; on failure both are left as they were.
                            if (result) {
                                AppContext.getInstance().appPref.setStringData("key_uni_version", "1.0.0")
                                AppContext.getInstance().appPref.setStringData("key_uni_app_id", "__UNI__XXXXXXX")
                            }
                            ToastUtils.showShort("清除" + if (result) "成功" else "失败")
                            dialog.dismiss()
                        })
                        .setNegativeButton("取消", { dialog, which -> dialog.dismiss() })
                        .create()
                        .show()
                } else if (item == lastOption) {
                    checkApiType()
                }
            }
        }
        btnAlibc.text = "百川SDK初始化：" + TaoUtil.alibcInitResult
        btnAlibc.setOnClickListener {

        }
    }

    private fun checkApiType() {
        // The 1 passed to asBottomList marks the second entry as checked, whatever apiType is
        // currently stored.
        XPopup.Builder(this)
            .asBottomList(
                "请选择接口环境", arrayOf("测试环境", "预发布环境", "正式环境"), null, 1
            ) { position, text ->
                AppContext.getInstance().appPref.setStringData(
                    "apiType", when (position) {
                        // Positions 0, 1 and 2 map to "test", "pre" and "prod"; any other position
                        // falls back to "test".
                        0 -> "test"
                        1 -> "pre"
                        2 -> "prod"
                        else -> "test"
                    }
                )
                ToastManager.manager.show("环境切换成功，稍后请重新打开App")
                // The new environment only takes effect after a full restart
                handler.postDelayed({
                    // After 1000 ms the user is logged out, every activity is finished and the
                    // process exits. The delay leaves the toast visible first.
                    AppContext.getInstance().logout()
                    AppManager.getAppManager().finishAllActivity()
                    System.exit(0)
                }, 1000)
            }
            .show()
    }
}
