/*
 * Exercises the goods detail, discount info, Taobao authorisation and share-to-earn screens under
 * Robolectric. The screens run against canned server replies that setUp puts in the store. Most
 * tests start GoodsDetailActivity through detail(pid), tap its buy or share button, and then check
 * the latest toast, the next started intent, the latest dialog or the clipboard. Which platform
 * package a test installs first decides which buy path the screen takes. shareText reads back the
 * store's make_tkl_info entry to confirm that a share code was generated while the test ran.
 */
package com.seldeno.jbkk.ui.shop

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.mine.tapText
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.shop.activity.GoodsDetailActivity
import com.seldeno.jbkk.ui.shop.activity.GoodsDiscountInfoActivity
import com.seldeno.jbkk.ui.shop.activity.ShareEarnActivity
import com.seldeno.jbkk.utils.TklAuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Goods detail and buy-out, goods discount info, Taobao authorisation, share to earn. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {

    /**
     * Lazy, so AppTest.store() is first called when setUp runs rather than when the test class is
     * constructed.
     */
    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        // Four goods that differ by Channel. Goods 7 has Channel 3, two Images, one Decs picture
        // and a coupon of 20. Goods 8, 9 and 10 have Channels 0, 2 and 4, with no pictures and no
        // coupon. Goods 10's ItemUrl uses a non-http scheme.
        store.put("/v1/goods/make_tkl_info", """{"config":{"tb_pid":"mm_1_2_3","shouquan_status":1},"goods":[
            {"Id":7,"GoodsTitle":"磁力积木","Price":"99","QuanhouJiage":"79","Channel":3,"RelationId":0,
             "ItemUrl":"https://mobile.pdd.example/goods?id=7","Tkl":"￥AbC7￥","CouponInfoMoney":"20","CouponTime":"2027-01-01",
             "Volume":"120","Createtime":"2026-12-01T10:00:00+08:00","Images":["https://img.example/7a.png","https://img.example/7b.png"],
             "Decs":["https://img.example/7d.png"]},
            {"Id":8,"GoodsTitle":"拼插车","Price":"59","QuanhouJiage":"49","Channel":0,"RelationId":0,
             "ItemUrl":"https://item.taobao.example/8","Tkl":"￥Tb8￥","CouponInfoMoney":"0","Images":[],"Decs":[]},
            {"Id":9,"GoodsTitle":"遥控车","Price":"39","QuanhouJiage":"39","Channel":2,"RelationId":0,
             "ItemUrl":"https://item.jd.example/9.html","Tkl":"￥Jd9￥","CouponInfoMoney":"0","Images":[],"Decs":[]},
            {"Id":10,"GoodsTitle":"拼图","Price":"19","QuanhouJiage":"19","Channel":4,"RelationId":0,
             "ItemUrl":"vipshop://goods?id=10","Tkl":"￥Vp10￥","CouponInfoMoney":"0","Images":[],"Decs":[]}]}""")
        // The discount info screen takes its amounts from this reply. The expectations below are
        // ￥3.5 for estimate and ￥20 for the savings.
        store.put("/v2/tk/getbuyinfo", """{"pid":"7","total":"20","estimate":"3.5","rate1":"10%","jbkk_amt":"2.0","subsidy":"1.5",
            "subsidyrate":0.1,"tkrate3":"5","coupon_info_money":"20"}""")
        // With an empty Url, the buy tap in the first test goes straight to the goods link.
        // taobaoAuthorisationOpensTheAuthorisationPage replaces this reply with a real URL so that
        // the authorisation dialog appears instead.
        store.put("/v1/tb/oauth_url", """{"Url":""}""")
    }

    /**
     * Registers an enabled package in Robolectric's shadow package manager. This is how an
     * installed platform app is simulated. Both PackageInfo.packageName and
     * ApplicationInfo.packageName are set to the same name.
     */
    private fun install(packageName: String) {
        shadowOf(AppContext.getInstance().packageManager).installPackage(PackageInfo().also {
            it.packageName = packageName
            it.applicationInfo = ApplicationInfo().also { app -> app.packageName = packageName; app.enabled = true }
        })
    }

    /**
     * Builds the screen with the goods id as the "pid" string extra, runs setup() through resume,
     * then settles so the replies above have been applied before any assertion.
     */
    private fun detail(pid: String) = Robolectric.buildActivity(GoodsDetailActivity::class.java,
        Intent().putExtra("pid", pid)).setup().get().also { AppTest.settle() }

    /**
     * The pattern allows only digits and lowercase letters between the ￥ signs. The canned Tkl
     * ￥AbC7￥ contains capitals and cannot match. A non-null result therefore shows that the entry
     * holds a share code made during the test. Returns null when there is no match.
     */
    private fun shareText() = store.get("/v1/goods/make_tkl_info")!!
        .let { Regex("磁力积木 复制￥[0-9a-z]+￥打开手机淘宝").find(it)?.value }

    @Test
    fun goodsDetailMakesItsShareCodeAndBuysInThePlatformApp() {
        // Goods 7 has Channel 3, and this is the package whose presence lets its buy tap open the
        // link.
        install("com.xunmeng.pinduoduo")
        val goods = detail("7")
        // endsWith rather than equals, since the title view may carry text ahead of the goods
        // title.
        assertTrue(goods.findViewById<TextView>(R.id.tvTitle).text.toString().endsWith("磁力积木"))
        // QuanhouJiage 79 is shown with the ¥ sign. Price 99 is not the value in this view.
        assertEquals("¥79", goods.findViewById<TextView>(R.id.tvCouponPrice).text.toString())
        assertEquals("购买预估省¥20", goods.findViewById<TextView>(R.id.btnToBuy).text.toString())
        // One row, matching the single Decs picture. The two Images are counted on the share
        // screen instead.
        assertEquals(1, goods.findViewById<RecyclerView>(R.id.rvPicture).adapter!!.itemCount)

        goods.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertTrue("the server made the goods' share code", shareText() != null)
        // nextStartedActivity removes the intent from the shadow's queue, so each started intent
        // can be read only once.
        val buy = shadowOf(goods).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, buy.action)
        assertEquals("https://mobile.pdd.example/goods?id=7", buy.dataString)
    }

    @Test
    fun buyOutNeedsThePlatformAppAndTaobaoStaysAPlaceholder() {
        // Nothing has been installed yet, so the Channel 3 goods refuses to buy and shows the
        // download toast.
        val pdd = detail("7")
        pdd.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertEquals("请先下载安装拼多多客户端", ShadowToast.getTextOfLatestToast())

        install("com.taobao.taobao")
        // Goods 8 is Channel 0. With its package installed, the buy tap still stops at a toast and
        // starts nothing.
        val taobao = detail("8")
        taobao.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertEquals("百川sdk 未初始化, 请稍后再试", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(taobao).nextStartedActivity)

        // JD needs its app; another platform's link opens as it is.
        val jd = detail("9")
        // Goods 9 is Channel 2. Without its package, the buy tap shows the JD download toast.
        jd.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertEquals("请先下载安装京东客户端", ShadowToast.getTextOfLatestToast())
        install("com.jingdong.app.mall")
        freshLauncher()
        // The same activity is tapped again after the install. The link now opens unchanged as an
        // intent's data.
        jd.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertEquals("https://item.jd.example/9.html", shadowOf(jd).nextStartedActivity.dataString)
        // Goods 10 is Channel 4. No package was installed for it, yet its non-http link is opened
        // as given.
        val other = detail("10")
        other.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        assertEquals("vipshop://goods?id=10", shadowOf(other).nextStartedActivity.dataString)
    }

    @Test
    fun goodsDiscountInfoShowsTheSavingsAndCopiesTheShareText() {
        // Built directly, without GoodsDetailActivity, using the same "pid" extra.
        val info = Robolectric.buildActivity(GoodsDiscountInfoActivity::class.java, Intent().putExtra("pid", "7"))
            .setup().get().also { AppTest.settle() }
        assertEquals("磁力积木", info.findViewById<TextView>(R.id.tvTitle).text.toString())
        // Createtime is shown without its T separator and offset, prefixed by the fixed label.
        assertEquals("口令生成时间:2026-12-01 10:00:00", info.findViewById<TextView>(R.id.tvTime).text.toString())
        // total, coupon_info_money and CouponInfoMoney are all 20, so these two checks do not tell
        // which field feeds tvCoupon or tvTotalThrift.
        assertEquals("￥20", info.findViewById<TextView>(R.id.tvCoupon).text.toString())
        assertEquals("￥3.5", info.findViewById<TextView>(R.id.tvTotalCashback).text.toString())
        assertEquals("￥20", info.findViewById<TextView>(R.id.tvTotalThrift).text.toString())

        info.findViewById<TextView>(R.id.btnToShare).performClick()
        AppTest.settle()
        // The clipboard is read only after moving the clock 400 ms past the settled share tap.
        AppTest.advance(400)
        val clipboard = info.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shareText(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun taobaoAuthorisationOpensTheAuthorisationPage() {
        // A non-empty authorisation URL makes the buy tap show the authorisation dialog instead of
        // opening the goods link.
        store.put("/v1/tb/oauth_url", """{"Url":"https://oauth.taobao.example/authorize?state=7"}""")
        val goods = detail("7")
        goods.findViewById<TextView>(R.id.btnToBuy).performClick()
        AppTest.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // In this dialog, the view tvOpen carries the cancel label. The confirm button is found by
        // its text "去授权" instead.
        assertEquals("取消", dialog.findViewById<TextView>(R.id.tvOpen).text.toString())
        HomeJobs.withText(dialog.window!!.decorView, "去授权").performClick()
        // Confirming without the Taobao package only shows the download toast.
        assertEquals("请先下载安装手机淘宝客户端", ShadowToast.getTextOfLatestToast())

        install("com.taobao.taobao")
        // The share button leads to the same authorisation dialog as the buy button did.
        goods.findViewById<TextView>(R.id.btnToShare).performClick()
        AppTest.settle()
        HomeJobs.withText(ShadowDialog.getLatestDialog().window!!.decorView, "去授权").performClick()
        val auth = goods.opened(TklAuthActivity::class.java)
        // The page loads exactly the Url from the oauth_url reply.
        assertEquals("https://oauth.taobao.example/authorize?state=7", shadowOf(auth.findViewById<WebView>(R.id.tklAuthWebView)).lastLoadedUrl)
        assertEquals("淘宝授权", auth.findViewById<TextView>(R.id.base_title).text.toString())
        // The title bar's back view finishes the authorisation page.
        auth.findViewById<android.view.View>(R.id.base_back).performClick()
        assertTrue(auth.isFinishing)
    }

    @Test
    fun shareToEarnShowsTheShareCodeAndThePictures() {
        val goods = detail("7")
        goods.findViewById<TextView>(R.id.btnToShare).performClick()
        AppTest.settle()
        val share = goods.opened(ShareEarnActivity::class.java)
        assertEquals(shareText(), share.findViewById<TextView>(R.id.tvContent).text.toString())
        // Two pictures, one for each entry of goods 7's Images.
        assertEquals(2, share.findViewById<RecyclerView>(R.id.rvPicture).adapter!!.itemCount)

        // No settle is needed here. The toast and the clipboard are checked right after the click.
        share.findViewById<TextView>(R.id.btnCopy).performClick()
        assertEquals("文案已复制", ShadowToast.getTextOfLatestToast())
        val clipboard = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(shareText(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
