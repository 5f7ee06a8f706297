/*
 * Robolectric test of the clipboard share-code path from the server's answer to TaoDialog. parsed
 * sends the text through HomeRequestHelper.makeTKLContent against the stubbed
 * /v1/goods/make_tkl_info and decodes the answer into TKLInfoModel. post hands that model to
 * MagicMessenger under the dialog key, and the test reads the newest dialog. The app is first
 * launched through the welcome and main screens, because the dialog needs a screen in front to
 * show over.
 */
package com.seldeno.jbkk.utils

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import cn.leo.messenger.MagicMessenger
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.modle.TKLInfoModel
import com.seldeno.jbkk.ui.home.HomeRequestHelper
import foundation.util.JSONUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A share code copied elsewhere. The uni-app side reads the clipboard and hands the goods the
 * server finds in it to the app through MagicMessenger ("post_show_tao_dialog"); the app, started from
 * its launcher, shows them in TaoDialog over the screen in front.
 */
@RunWith(RobolectricTestRunner::class)
class ClipboardCodeTest {

    private val store by lazy { AppTest.store() }

    private fun parsed(clipboardText: String): TKLInfoModel {
        var info: TKLInfoModel? = null
        HomeRequestHelper.getInstance().makeTKLContent(clipboardText) {
            info = JSONUtils.getObject(it.responseData, TKLInfoModel::class.java)
        }
        // Settling runs the request's callback, so info is set before it is returned; the !! fails
        // the test if the callback never ran.
        AppTest.settle()
        return info!!
    }

    private fun post(info: TKLInfoModel) {
        // The model travels as a Serializable under the tklInfo key.
        MagicMessenger.post("post_show_tao_dialog", Bundle().also { it.putSerializable("tklInfo", info) })
        AppTest.settle()
    }

    @Test
    fun aCopiedShareCodeShowsItsGoodsOverTheApp() {
        store.put("/v1/goods/make_tkl_info", """{"config":{"tb_pid":"mm_1"},"h5":"https://www.app-docs.example/goods/7",
            "goods":[{"Id":7,"GoodsTitle":"磁力积木","Price":"99","QuanhouJiage":"79","Tkfee3":"3","Tkl":"￥AbC7￥","Channel":0}]}""")
        AppTest.licenceAccepted()
        // A launcher intent, so the welcome screen starts just as it would from the home screen.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()
        AppTest.settle()
        // If the welcome screen left a dialog showing, it is dismissed so it does not stay over
        // the screens that follow.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss()
        AppTest.advance(400)
        // The main screen is built from the intent the welcome screen started, so it receives
        // whatever that intent carried.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(welcome).nextStartedActivity).setup().get()
        AppTest.settle()

        post(parsed("打开手淘 ￥AbC7￥ 看看"))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("检测到可转换的商品", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("磁力积木", dialog.findViewById<TextView>(R.id.tvContent).text.toString())
        // Waits out the double-tap guard so the click below is not dropped.
        HomeJobs.waitForNextTap()
        // tvAction2 closes the dialog and opens the goods' h5 address in a screen started from the
        // main screen.
        dialog.findViewById<TextView>(R.id.tvAction2).performClick()
        assertTrue(!dialog.isShowing)
        assertEquals("https://www.app-docs.example/goods/7",
            shadowOf(main).nextStartedActivity.getStringExtra("url"))

        // Text that holds no share code ends in the tip dialog rather than the goods dialog.
        post(parsed("今天天气不错"))
        val tip = ShadowDialog.getLatestDialog()
        assertEquals("检测到不可转换的商品", tip.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("未识别到商品信息", tip.findViewById<TextView>(R.id.tvTip).text.toString())
    }
}
