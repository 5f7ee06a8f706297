/*
 * Does the native work behind the uni-app module: it returns the login token, opens a URL as an
 * Android VIEW intent, and runs the shopping-link flow. tklAction turns the JS option map into a
 * TKLInfoModel, asks the server for an auth URL, and then takes one of three paths. It either
 * shows an auth dialog leading to TklAuthActivity, acts on the tk_info already given, or requests
 * fresh tk_info by ItemUrl and acts on that. handleTklAction does the final step on the UI thread.
 */
package com.seldeno.jbkk.utils.uni

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.JsonUtils
import com.blankj.utilcode.util.ViewUtils
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.utils.TaoUtil
import com.seldeno.jbkk.utils.TklAuthActivity
import com.seldeno.jbkk.widget.TaoAuthDialog
import foundation.ToastManager
import foundation.util.JSONUtils

object UniBridge {

    fun getUserInfo(): HashMap<String, String> {

        return hashMapOf(
            "token" to AppContext.getInstance().appPref.userToken
        )
    }

    fun openScheme(act: Activity, option: HashMap<String, String>) {
        // The map is round-tripped through JSON so that only its "url" entry is read; a missing or
        // empty url does nothing.
        val urlData = GsonUtils.toJson(option)
        val url = JsonUtils.getString(urlData, "url")
        if (!CommonUtils.isEmptyText(url)) {

            try {
                val it = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                act.startActivity(it)
            } catch (e: Exception) {
                ToastManager.manager.show("跳转失败，未安装此应用")
            }
        }
    }

    fun tklAction(act: Activity, option: HashMap<String, Any>) {
        val data = GsonUtils.toJson(option)
        val info = GsonUtils.fromJson(data, TKLInfoModel::class.java)
        // tk_info is dereferenced on every path below, so a missing tk_info stops the flow here
        // with a toast.
        if (info == null || info.tk_info == null) {
            ToastManager.manager.show("淘口令相关参数错误，无法进行操作")
            return
        }

        try {
            // A non-empty "Url" in the reply takes priority: the auth dialog is shown and the
            // RelationId paths are not tried.
            HomeRequestHelper.getInstance().makeTKLAuthUrl(info.type,info.tk_info.Channel
            ) { api ->
                if (ApiHelper.filterError(api)) {
                    val url = JsonUtils.getString(api.responseData, "Url")
                    if (!TextUtils.isEmpty(url)) {
                        ViewUtils.runOnUiThread {
                            TaoAuthDialog.show(act
                            ) { dlg, _ ->
                                dlg.dismiss()
                                //检查淘宝、天猫是否安装
                                val shopPkg = if (AppUtils.isAppInstalled("com.taobao.taobao")
                                ) "taobao" else if (AppUtils.isAppInstalled("com.tmall.wireless")
                                ) "tmall" else null
                                // Taobao is checked before Tmall, but the result is only tested
                                // for null, so having either app installed lets the flow continue.
                                if (shopPkg == null) {
                                    ToastManager.manager.show("请先下载安装手机淘宝客户端")
                                    return@show
                                }

                                val intent = Intent(act, TklAuthActivity::class.java)
                                intent.putExtra("url", url)
                                act.startActivity(intent)
                            }
                        }
                    } else if (info.tk_info != null && info.config != null && info.tk_info.RelationId > 0) {
                        // RelationId > 0 together with a config means the given tk_info is used
                        // directly, with no second request.
                        handleTklAction(
                            act,
                            info.tk_info.CopyTxt,
                            info.config.tb_pid,
                            info.tk_info.ItemUrl,
                            info.type,
                            info.tk_info.Channel
                        )
                    } else {
                        // The reply's tk_info and config replace the originals, but type still
                        // comes from the first call.
                        HomeRequestHelper.getInstance()
                            .makeTKLContent(info.tk_info.ItemUrl) { api ->
                                if (ApiHelper.filterError(api)) {
                                    val info0 =
                                        JSONUtils.getObject(api.responseData, TKLInfoModel::class.java)
                                    if (info0 != null && info0.tk_info != null && info0.config != null && info0.tk_info.RelationId > 0) {
                                        handleTklAction(
                                            act,
                                            info0.tk_info.CopyTxt,
                                            info0.config.tb_pid,
                                            info0.tk_info.ItemUrl,
                                            info.type,
                                            info0.tk_info.Channel
                                        )
                                    } else {
                                        ToastManager.manager.show("淘口令关联数据生成失败，无法进行操作")
                                    }
                                }
                            }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * For "share", copies copyText to the clipboard and launches WeChat after 300 ms. For "buy",
     * opens openUrl through TaoUtil by channel: 0 uses tbPid, 2 and 3 have their own openers, and
     * any other channel, such as 1, goes to the generic scheme opener. Any other type does
     * nothing.
     */
    private fun handleTklAction(
        act: Activity,
        copyText: String,
        tbPid: String,
        openUrl: String,
        type: String,
        channel: Int
    ) {
        ViewUtils.runOnUiThread {
            if ("share" == type) {
                ViewUtils.runOnUiThreadDelayed({
                    CommonUtils.setClipboardText(act, copyText)
                    //跳转微信
                    AppUtils.launchApp("com.tencent.mm")
                }, 300L)
            } else if ("buy" == type) {

                when (channel) {
                    0 -> {
                        TaoUtil.openTaoBaoByUrl(act, tbPid, openUrl)
                    }
                    2 -> {
                        TaoUtil.openJDAction(act, openUrl)
                    }
                    3 -> {
                        TaoUtil.openPddAction(act, openUrl)
                    }
                    else -> {
                        TaoUtil.openSchemeAction(act, openUrl)
                    }
                }
            }

        }

    }

}
