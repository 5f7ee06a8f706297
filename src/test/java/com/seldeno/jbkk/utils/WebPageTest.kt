/*
 * Robolectric tests of the H5 screen. openPage routes a link from a bare Activity and opens
 * ShareWebviewActivity with the resulting intent. The tests then reach its WebView, the first
 * child of base_container, and the object registered as JBKKJSInterface. Each bridge call is
 * judged by what it leaves behind: an intent started, a post to the stubbed server, or the last
 * javascript: URL loaded. The web view's clients are called directly in the same way. The last
 * test goes from the About screen to the plain SimpleWebviewActivity.
 */
package com.seldeno.jbkk.utils

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.Screens
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.course.activity.CourseInfoActivity
import com.seldeno.jbkk.ui.mine.activity.AboutActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import foundation.base.activity.SimpleWebviewActivity
import foundation.notification.NotificationCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * An H5 page opened by a link, its JS bridge (share, route, flags, login callback)
 * reaching the app, its payment answered unpaid, and the plain web page of the agreements. Robolectric's
 * WebView runs no page, so the tests call the bridge the page would call.
 */
@RunWith(RobolectricTestRunner::class)
class WebPageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val store = AppTest.store()

    @After
    fun closeScreens() = Screens.closeAll()

    private fun openPage(url: String): ShareWebviewActivity {
        val from = Screens.open(Activity::class.java)
        // The page is opened with the intent the router produced, so it receives the url just as
        // it would from a real link.
        val page = Screens.open(ShareWebviewActivity::class.java, route(from, url))
        AppTest.settle()
        return page
    }

    /** The screen's content: the web view. */
    private val Activity.web get() = findViewById<ViewGroup>(R.id.base_container).getChildAt(0) as WebView

    private fun ShareWebviewActivity.bridge() =
        shadowOf(web).getJavascriptInterface("JBKKJSInterface") as BaseShareWebViewActivity.JavaScriptInterface

    @Test
    fun aPagesBridgeCallsReachTheApp() {
        val pm = shadowOf(app.packageManager)
        // WeChat is installed with an activity that accepts ACTION_SEND of any type, so a share to
        // it has somewhere to go.
        pm.installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        val weChat = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        pm.addActivityIfNotPresent(weChat)
        pm.addIntentFilterForActivity(weChat, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
        val page = openPage("https://h5.example/camp?id=1")
        assertEquals("https://h5.example/camp?id=1", shadowOf(page.web).lastLoadedUrl)
        // The chrome client's title callback sets the screen's title bar.
        shadowOf(page.web).webChromeClient.onReceivedTitle(page.web, "夏令营")
        assertEquals("夏令营", page.findViewById<TextView>(R.id.base_title).text.toString())

        // A link share to WEIXIN_CIRCLE sends an intent to com.tencent.mm with the link as text,
        // and after settling the share is recorded on /v2/data/share with the link as its pid.
        page.bridge().shareAction("""{"type":"link","platform":"WEIXIN_CIRCLE","title":"夏令营","link":"https://h5.example/camp?id=1"}""")
        val sent = shadowOf(page).nextStartedActivity
        assertEquals("com.tencent.mm", sent.`package`)
        assertEquals("https://h5.example/camp?id=1", sent.getStringExtra(Intent.EXTRA_TEXT))
        AppTest.settle()
        assertEquals("""{"data":[{"pid":"https://h5.example/camp?id=1","type":"link"}]}""", store.get("/v2/data/share"))

        page.bridge().saveFlag("""{"key":"guide","value":"done"}""")
        page.bridge().takeFlag("""{"key":"guide","callback":"onFlag"}""")
        // The stored flag comes back wrapped in a call to the named callback, loaded as a
        // javascript: URL.
        assertEquals("""javascript:onFlag({"guide":"done"})""", shadowOf(page.web).lastLoadedUrl)

        // A jbkk link clicked in the page is kept in the app, returning true, and routed like any
        // other link.
        assertTrue(shadowOf(page.web).webViewClient.shouldOverrideUrlLoading(page.web, "jbkk://page?idx=course&cid=4"))
        assertEquals("4", shadowOf(page).nextStartedActivity.getStringExtra("courseId"))
        // close 1 also finishes the page after routing.
        page.bridge().openRoutePage("""{"url":"jbkk://page?idx=course&cid=5","close":1}""")
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(CourseInfoActivity::class.java.name, opened.component!!.className)
        assertEquals("5", opened.getStringExtra("courseId"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun aLinkToAnotherSiteLeavesTheBridgedViewForTheBrowser() {
        val page = openPage("https://h5.example/camp?id=1")
        val client = shadowOf(page.web).webViewClient
        // Links to the page's own host stay in the web view; links to another host go to an
        // ACTION_VIEW intent instead.
        assertFalse(client.shouldOverrideUrlLoading(page.web, "https://h5.example/rule"))
        assertTrue(client.shouldOverrideUrlLoading(page.web, "https://other.example/x"))
        val browser = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://other.example/x", browser.dataString)
    }

    /** The login token goes only to the app's own host; other sites' http scripts stay out of an https page. */
    @Test
    fun theLoginTokenGoesOnlyToTheAppsOwnPages() {
        HomeJobs.login(store)
        val other = openPage("https://h5.example/camp?id=1")
        // On another host the user agent carries no token, and mixed content runs in compatibility
        // mode.
        assertFalse(other.web.settings.userAgentString.contains("Token/"))
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, other.web.settings.mixedContentMode)
        // AppTest.url() gives the app's own host; only there does the user agent carry Token/
        // followed by the user's token.
        val own = openPage(AppTest.url() + "/share/#/")
        assertTrue(own.web.settings.userAgentString.contains("Token/" + AppContext.getInstance().appPref.userToken))
    }

    /** A page's flags are its own: it can neither read nor overwrite the app's stored data, and its callback is only a name. */
    @Test
    fun aPagesFlagsStayApartFromTheAppsData() {
        HomeJobs.login(store)
        val token = AppContext.getInstance().appPref.userToken
        val page = openPage("https://h5.example/camp?id=1")
        // Asking for user_token returns an empty string, not the logged-in token.
        page.bridge().takeFlag("""{"key":"user_token","callback":"onFlag"}""")
        val answer = """javascript:onFlag({"user_token":""})"""
        assertEquals(answer, shadowOf(page.web).lastLoadedUrl)
        page.bridge().saveFlag("""{"key":"user_token","value":"x"}""")
        // Saving under user_token leaves the app's token unchanged.
        assertEquals(token, AppContext.getInstance().appPref.userToken)
        page.bridge().takeFlag("""{"key":"guide","callback":"alert(1);onFlag"}""")
        // A callback holding script is refused: the last loaded URL is still the earlier answer,
        // so nothing new was loaded.
        assertEquals(answer, shadowOf(page.web).lastLoadedUrl)
    }

    @Test
    fun aPagesRightTitleInAShortColourIsShown() {
        val page = openPage("https://h5.example/camp?id=1")
        // titleColor uses the three-digit #333 form, and the right title is still set.
        page.bridge().isHideShareAction("""{"isHide":1,"title":"规则","titleColor":"#333","link":"https://h5.example/rule"}""")
        AppTest.settle()
        assertEquals("规则", page.findViewById<TextView>(R.id.base_right_title).text.toString())
    }

    /** A page that sends the user to log in is called back once logged in; its payment is answered unpaid. */
    @Test
    fun aPageIsCalledBackAfterLoginAndItsPaymentStaysUnpaid() {
        val page = openPage("https://h5.example/shop")
        // The login link carries the name of a callback for the page; it is handled in the app and
        // starts the login screen.
        assertTrue(shadowOf(page.web).webViewClient.shouldOverrideUrlLoading(page.web, "jbkk://page?idx=login&callback=onLogin"))
        assertEquals(LoginActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // The login_success notification triggers that callback.
        NotificationCenter.defaultCenter.postNotification("login_success")
        AppTest.settle()
        assertEquals("javascript:onLogin()", shadowOf(page.web).lastLoadedUrl)

        // The payment is answered with pay_result fail through the page's callback.
        page.bridge().CalnerenWapPay("""{"callback":"onPay","amount":100}""")
        AppTest.settle()
        assertEquals("""javascript:onPay({"pay_result":"fail"})""", shadowOf(page.web).lastLoadedUrl)
    }

    @Test
    fun anAgreementOpensInThePlainWebPage() {
        val about = Screens.open(AboutActivity::class.java)
        // The licence row starts the agreement screen; the test opens that intent itself.
        about.findViewById<View>(R.id.licenseLayout).performClick()
        val intent = shadowOf(about).nextStartedActivity
        val page = Screens.open(SimpleWebviewActivity::class.java, intent)
        assertEquals("机变酷卡服务协议", page.findViewById<TextView>(R.id.base_title).text.toString())
        assertEquals("https://www.app-docs.example/doc/serve.html", shadowOf(page.web).lastLoadedUrl)
        // The back button finishes the page.
        page.findViewById<View>(R.id.base_back).performClick()
        assertTrue(page.isFinishing)
    }
}
