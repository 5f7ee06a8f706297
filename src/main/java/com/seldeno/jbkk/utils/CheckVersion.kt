/*
 * Checks for a newer app version and shows VersionUpdateDialog, whose confirm action opens the
 * store page or a fallback url. checkVersionWithMute stays silent on failure and limits how often
 * optional updates appear for each version, while checkVersion always shows a result. Both drop
 * the response if the activity has been destroyed by the time it arrives. A tracked list of
 * dialogs lets other code ask whether an update dialog is still showing.
 */
package com.seldeno.jbkk.utils

import android.content.Intent
import android.net.Uri

import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.VersionModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.widget.VersionUpdateDialog

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import java.util.ArrayList

import kotlin.jvm.JvmStatic

object CheckVersion {

    /**
     * Seven days in milliseconds: 3600 × 24 × 7 × 1000 = 604,800,000.
     */
    private const val updateIgnorePeriod = 3600L * 24 * 7 * 1000

    private val dialogTrack = ArrayList<VersionUpdateDialog>()

    /**
     * 检查APP版本更新
     */
    @JvmStatic
    fun checkVersionWithMute(activity: BaseActivity,callback: ((Boolean) -> Unit)? = null) {
        // The callback is never invoked when the request fails, the activity is gone or the
        // response does not parse.
        MineRequestHelper.getInstance().requestVersion { api ->
            if (activity.isDestroy || !ApiHelper.filterError(api)) return@requestVersion

            val versionModel = JSONUtils.fromJson(api.responseData.toString(), VersionModel::class.java)
            if (versionModel != null) {
                // enforce == 1 always shows the dialog and reports true, skipping the seven-day
                // limit.
                if (versionModel.enforce == 1) {

                    callback?.invoke(true)
                    VersionUpdateDialog.show(activity, versionModel) {
                        updateVersion(activity, versionModel.searchUrl)
                    }
                } else {
                    // Shows the optional dialog only once the current time passes the stored value
                    // for this newversion plus seven days. For example, a stored value of
                    // 1,000,000 allows it again after 605,800,000. setCheckVersionTag is then
                    // called for that version.
                    if (System.currentTimeMillis() > AppContext.getInstance().appPref.getCheckVersionTag(versionModel.newversion) + updateIgnorePeriod) {

                        callback?.invoke(true)
                        AppContext.getInstance().appPref.setCheckVersionTag(versionModel.newversion)

                        VersionUpdateDialog.show(activity, versionModel) {
                            updateVersion(activity, versionModel.searchUrl)
                        }

                    }else{
                        callback?.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * 检查APP版本更新
     */
    @JvmStatic
    fun checkVersion(activity: BaseActivity) {
        MineRequestHelper.getInstance().requestVersion { api ->
            if (activity.isDestroy)return@requestVersion
            if (ApiHelper.filterError(api)) {
                val versionModel = JSONUtils.fromJson(api.responseData.toString(), VersionModel::class.java)
                if (versionModel != null) {
                    VersionUpdateDialog.show(activity, versionModel) {
                        updateVersion(activity, versionModel.searchUrl)
                    }
                }
            }else{
                ToastManager.manager.show("暂无新版本")
            }
        }
    }


    @JvmStatic
    fun putVersionDialog(dialog: VersionUpdateDialog){
        dialogTrack.add(dialog)
    }

    @JvmStatic
    fun takeVersionDialog(dialog: VersionUpdateDialog){
        dialogTrack.remove(dialog)
    }

    @JvmStatic
    fun hasVersionDialog() : Boolean{
        // Returns true only while at least one dialog that was added by putVersionDialog, and not
        // yet removed by takeVersionDialog, reports isShowing.
        if (dialogTrack.isEmpty())return false

        return dialogTrack.firstOrNull { it.isShowing } != null
    }

    /**
     * 打开应用市场详情页，失败时打开 searchUrl
     */
    private fun updateVersion(activity: BaseActivity, searchUrl: String) {
        // Any exception while starting the market intent, such as no app handling market links,
        // falls back to viewing searchUrl.
        try {
            val uri = Uri.parse("market://details?id=${activity.packageName}")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (ex: Exception) {
            //没有市场
            val uri = Uri.parse(searchUrl)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = uri
            activity.startActivity(intent)
        }
    }

}
