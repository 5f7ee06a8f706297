/*
 * Wraps the DCloud uni-app mini-program SDK for the app: setup, launching, closing, event posting
 * and updating of the mini-program resource package. initUni must run first, since startUniApp
 * does nothing until the SDK reports it is initialized. checkResourceAndRelease asks the server
 * whether there is a package newer than the stored version. It downloads that package, releases it
 * into the SDK run path and only then saves the new version and app id in preferences.
 * getResVersion, getUniAppId and resetVersion read or restore those preference values, falling
 * back to the bundled RES_ constants.
 */
package com.seldeno.jbkk.utils.uni

import android.app.Activity
import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.ToastUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.UniVersionModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.FileDownloadHelper
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.common.WXException
import foundation.util.JSONUtils
import io.dcloud.feature.sdk.DCSDKInitConfig
import io.dcloud.feature.sdk.DCUniMPSDK
import io.dcloud.feature.sdk.MenuActionSheetItem
import org.json.JSONObject

object UniUtils {

    /**
     * Preference keys for the released package's version and app id; they are written only after a
     * successful release.
     */
    const val KEY_VERSION = "key_uni_version"
    const val KEY_APP_ID = "key_uni_app_id"

    /**
     * Defaults used when nothing has been released yet, and restored by resetVersion.
     */
    const val RES_APP_ID = "__UNI__6A77E34"
    const val RES_VERSION = "1.0.0"

    const val EVENT_RELOAD_DATA = "reloadData"

    fun initUni(app: Application) {
        try {
            // A registration failure is only printed, so the SDK setup below still runs.
            WXSDKEngine.registerModule("ALiUniManager", ALiUniManager::class.java)
        } catch (e: WXException) {
            e.printStackTrace()
        }

        // Single capsule menu entry; its id "close" is what the default menu callback below
        // matches on.
        val itemList = listOf(
            MenuActionSheetItem("关闭当前页面", "close"),
        )

        val config = DCSDKInitConfig.Builder()
            .setCapsule(true)
            .setMenuDefFontSize("16px")
            .setMenuDefFontColor("#000000")
            .setMenuDefFontWeight("normal")
            .setMenuActionSheetItems(itemList)
            .setEnableBackground(false)
            .build()

        DCUniMPSDK.getInstance().initialize(app, config) { result ->
            Log.d("uni-app", "onInitFinished----$result")
        }

        // A menu button with id "close" closes the mini-program that raised it, through the app id
        // match in stopUniApp.
        DCUniMPSDK.getInstance()
            .setDefMenuButtonClickCallBack { appId: String?, btnId: String? ->
                if (btnId == "close") {
                    stopUniApp(appId)
                }
            }
    }

    fun startUniApp(ctx: Activity, appId: String, path: String? = null) {
        // A launch before initialization has finished is silently ignored, with no toast.
        if (!DCUniMPSDK.getInstance().isInitialize) return

        try {
            // A null or blank path uses the overload without a page path, so the mini-program
            // opens at its default page.
            if (path.isNullOrBlank()) {
                DCUniMPSDK.getInstance().startApp(ctx, appId, UniSplashView::class.java)
            } else {
                DCUniMPSDK.getInstance().startApp(ctx, appId, UniSplashView::class.java, path)
            }
            ctx.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_silent)
        } catch (e: Exception) {
            e.printStackTrace()
            // Falls back from the localized message to the plain message and then to a fixed text,
            // so the toast never shows null.
            val msg = e.localizedMessage ?: e.message ?: "-invalid-"
            ToastUtils.showShort("启动小程序失败，msg=$msg")
        }
    }

    /**
     * 是否有uni正在运行
     */
    fun hasRunningApp(): Boolean {
        return !DCUniMPSDK.getInstance().runingAppid.isNullOrBlank()
    }

    /**
     * Exceptions from the SDK are passed on to the caller.
     */
    @Throws(Exception::class)
    fun postEvent(event: String, data: JSONObject) {
        DCUniMPSDK.getInstance().sendUniMPEvent(event, data)
    }

    fun stopUniApp(appId: String? = null) {
        val runAppId = DCUniMPSDK.getInstance().runingAppid
        // With nothing running this call does nothing. A null or blank appId closes whatever is
        // running; otherwise only a matching running app id is closed.
        if (!runAppId.isNullOrEmpty()) {
            if (appId.isNullOrBlank()) {
                DCUniMPSDK.getInstance().closeCurrentApp()
            } else {
                if (runAppId == appId) {
                    DCUniMPSDK.getInstance().closeCurrentApp()
                }
            }
        }
    }

    fun checkResourceAndRelease(act: Activity) {
        LogUtils.d("checkResourceAndRelease path = ${DCUniMPSDK.getInstance().getAppBasePath(act)}")
        // The stored version is sent, so once a release succeeds, later checks compare against the
        // new version.
        HomeRequestHelper.getInstance().checkUniResVersion(getResVersion()) { api ->
            if (!ApiHelper.filterError(api)) return@checkUniResVersion
            val model = JSONUtils.getObject(api.responseData, UniVersionModel::class.java)

            val url = model.downloadurl

            // A blank download url means there is no update, so nothing is downloaded or saved.
            if (url.isBlank()) return@checkUniResVersion

            val targetDir = PathUtils.getAppDataPathExternalFirst() + "/uni-res"

            val fdh = FileDownloadHelper()
            fdh.downloadOneFile(act, url, targetDir, { file ->
                DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(
                    model.getAppId(),
                    file.absolutePath
                ) { code, _ ->
                    if (code == 1) {
                        // Code 1 is the success case, and version and app id are stored only here.
                        // A failed download or release therefore leaves the old version in place,
                        // and the next check asks again.
                        AppContext.getInstance().appPref.setStringData(KEY_VERSION, model.version)
                        AppContext.getInstance().appPref.setStringData(KEY_APP_ID, model.getAppId())
                    } else {
                        ToastUtils.showShort("释放资源文件失败")
                    }
                }
            }, false)
        }
    }

    fun getResVersion(): String {
        return AppContext.getInstance().appPref.getStringData(KEY_VERSION, RES_VERSION)
    }

    fun getUniAppId(): String {
        return AppContext.getInstance().appPref.getStringData(KEY_APP_ID, RES_APP_ID)
    }

    fun resetVersion() {
        AppContext.getInstance().appPref.setStringData(KEY_VERSION, RES_VERSION)
        AppContext.getInstance().appPref.setStringData(KEY_APP_ID, RES_APP_ID)
    }

}
