/*
 * Exercises the account flows against the test server's Store. Users are added with addUser, and
 * SMS codes are read with smsCode. The NotificationCenter listener records every "login_success"
 * and "login_out" post into posted, in order, and tests compare that list. Screens are built from
 * the intent the previous screen started, through start(next(...)), so each step checks where the
 * app navigated. logIn and refusal call UserRequestHelper directly. logIn stores the reply as the
 * app does. refusal only reads the server's answer without keeping it.
 */
package com.seldeno.jbkk.ui.user

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.mine.activity.SetUpActivity
import com.seldeno.jbkk.ui.user.activity.BindPhoneActivity
import com.seldeno.jbkk.ui.user.activity.ForgetPwdActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import com.seldeno.jbkk.ui.user.activity.RegisterActivity
import com.seldeno.jbkk.ui.user.activity.WriteOffRemindActivity
import com.seldeno.jbkk.ui.user.activity.WriteOffSubmitActivity
import com.seldeno.jbkk.ui.user.activity.WriteOffVerifyActivity
import com.seldeno.jbkk.ui.user.activity.saveLogin
import com.seldeno.jbkk.widget.CustomTabView
import com.seldeno.jbkk.wxapi.WXEntryActivity
import foundation.notification.NotificationCenter
import foundation.notification.NotificationListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.net.URL

/** Log in, register, WeChat login, reset password, log out, forced logout, cancellation. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The verify screen shows this number masked as +86 138****1111.
     */
    private val phone = "13800001111"
    private lateinit var store: Store
    /**
     * Keys in posting order, so a test can assert both how many posts happened and in what order.
     */
    private val posted = mutableListOf<String>()
    private val listener = NotificationListener { posted.add(it.key); false }

    @Before
    fun setUp() {
        store = AppTest.store()
        // Only these two keys reach the listener.
        NotificationCenter.defaultCenter.addListener("login_success", listener)
        NotificationCenter.defaultCenter.addListener("login_out", listener)
    }

    /**
     * Removes this instance's listener from the shared default center, so its list stops receiving
     * posts after the test.
     */
    @After
    fun tearDown() = NotificationCenter.defaultCenter.removeListener(listener)

    /**
     * When an intent is given, it must target the requested activity. A null intent builds the
     * activity with its default intent.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T {
        if (intent != null) assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get().also { AppTest.settle() }
    }

    private fun next(from: Activity): Intent = shadowOf(from).nextStartedActivity

    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        AppTest.settle()
    }

    private fun isLogin() = AppContext.getInstance().isLogin

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /** The server's refusal of a login the app sends but does not keep; null when it is accepted. */
    private fun refusal(account: String, password: String): String? {
        // The sentinel stays if the callback never runs. This keeps "no reply" apart from null,
        // which means accepted.
        var refusal: String? = "no reply"
        UserRequestHelper.getInstance().login(account, password) { refusal = if (ApiHelper.filterError(it)) null else it.msg }
        AppTest.settle()
        return refusal
    }

    /** Logs in the way the app does and keeps the reply. */
    private fun logIn() {
        store.addUser("mia", phone, "secret1")
        UserRequestHelper.getInstance().login("mia", "secret1") { saveLogin(it) }
        AppTest.settle()
        assertTrue(isLogin())
    }

    @Test
    fun theLoginGateOpensLoginWhereAWrongPasswordIsRefusedAndAnSmsCodeLogsIn() {
        store.addUser("mia", phone, "secret1")
        AppTest.licenceAccepted()
        val main = start(MainActivity::class.java)
        (main.findViewById<LinearLayout>(R.id.mainTabLayout).getChildAt(3) as CustomTabView).performClick()
        AppTest.settle()
        val login = start(LoginActivity::class.java, next(main))
        // The Mine tab, shown, asks for the user's page; logged out, the server's 401 posts login_out.
        posted.clear()

        login.type(R.id.etPhone, "mia")
        // A wrong password for an existing user gets "密码错误", and nothing is stored.
        login.type(R.id.etPassword, "secret2")
        login.click(R.id.btnLogin)
        assertEquals("密码错误", toast())
        assertFalse(isLogin())

        login.click(R.id.tvLoginType)
        login.type(R.id.etPhone, phone)
        // After switching to SMS login, login stays disabled until a code is entered.
        assertFalse(login.findViewById<View>(R.id.btnLogin).isEnabled)
        login.click(R.id.tvAuthCodeAction)
        login.type(R.id.etAuthcode, store.smsCode(phone))
        login.click(R.id.btnLogin)
        assertTrue(login.isFinishing)
        assertTrue(isLogin())
        // Exactly one post: the successful login, with nothing posted by the refused attempt.
        assertEquals(listOf("login_success"), posted)

        // The kept token goes with later requests: the user's own page answers for this account.
        var username: String? = null
        UserRequestHelper.getInstance().getUserInfo { username = it.responseData?.optJSONObject("user_info")?.optString("username") }
        AppTest.settle()
        // The username comes from the user_info object of the user page reply.
        assertEquals("mia", username)
    }

    @Test
    fun anAccountRegisteredFromLoginThenLogsIn() {
        val login = start(LoginActivity::class.java)
        login.type(R.id.etPhone, phone)
        login.click(R.id.tvRegister)
        val register = start(RegisterActivity::class.java, next(login))
        // The phone typed on the login screen is carried over into registration.
        assertEquals(phone, register.findViewById<TextView>(R.id.etPhone).text.toString())
        assertFalse(register.findViewById<View>(R.id.btnSubmit).isEnabled)

        register.click(R.id.tvAuthCodeAction)
        register.type(R.id.etUserName, "leo")
        register.type(R.id.etPassword, "secret1")
        // A leading "9" makes the code wrong, so the server answers "验证码错误".
        register.type(R.id.etAuthcode, "9" + store.smsCode(phone))
        register.click(R.id.btnSubmit)
        assertEquals("验证码错误", toast())
        assertFalse(isLogin())

        register.type(R.id.etAuthcode, store.smsCode(phone))
        register.click(R.id.btnSubmit)
        assertTrue(isLogin())
        assertTrue(register.isFinishing)
        // Registering logs in and finishes both the register screen and the login screen beneath
        // it.
        assertTrue(login.isFinishing)

        // Clearing the user lets the new account log in by its username "leo".
        AppContext.getInstance().appPref.clearUser()
        val again = start(LoginActivity::class.java)
        again.type(R.id.etPhone, "leo")
        again.type(R.id.etPassword, "secret1")
        again.click(R.id.btnLogin)
        assertTrue(isLogin())
        assertEquals("leo", AppContext.getInstance().appPref.userInfo.nickName)
    }

    @Test
    fun aWechatLoginBindsAPhoneOnceThenLogsInStraightAway() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // What the WeChat app hands back to the app's WXEntryActivity after the user agrees.
        val answer = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java)
            .putExtra("openid", "o-1").putExtra("unionid", "u-1").putExtra("nickname", "Wei")
            .putExtra("sex", "1").putExtra("headimgurl", "http://img.example/wei.png")

        val login = start(LoginActivity::class.java)
        login.click(R.id.tvWechatLogin)
        assertEquals("com.tencent.mm", next(login).`package`)
        // WXEntryActivity finishes at once after handing the profile on.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java, answer).create().get().isFinishing)
        AppTest.settle()
        // The first WeChat login of this openid asks for a phone before logging in.
        val bind = start(BindPhoneActivity::class.java, next(login))
        bind.type(R.id.etPhone, phone)
        bind.click(R.id.tvAuthCodeAction)
        bind.type(R.id.etAuthcode, store.smsCode(phone))
        bind.click(R.id.btnSubmit)
        assertTrue(isLogin())
        // The nickname comes from the WeChat profile, not from the phone account.
        assertEquals("Wei", AppContext.getInstance().appPref.userInfo.nickName)
        assertTrue(login.isFinishing)

        AppContext.getInstance().appPref.clearUser()
        val again = start(LoginActivity::class.java)
        again.click(R.id.tvWechatLogin)
        next(again)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).create()
        AppTest.settle()
        assertTrue(isLogin())
        assertTrue(again.isFinishing)
        // The second WeChat login logs in and finishes without starting the bind screen.
        assertNull(shadowOf(again).nextStartedActivity)
    }

    @Test
    fun aWechatProfileWithoutSexStillGoesOnToBindAPhone() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        // No "sex" or "headimgurl" extras. The flow must still reach the bind screen.
        val answer = Intent(RuntimeEnvironment.getApplication(), WXEntryActivity::class.java)
            .putExtra("openid", "o-2").putExtra("unionid", "u-2").putExtra("nickname", "Lan")

        val login = start(LoginActivity::class.java)
        login.click(R.id.tvWechatLogin)
        next(login)
        Robolectric.buildActivity(WXEntryActivity::class.java, answer).create()
        AppTest.settle()
        assertEquals(BindPhoneActivity::class.java.name, next(login).component!!.className)
    }

    @Test
    fun aForgottenPasswordIsResetBySmsCode() {
        store.addUser("mia", phone, "secret1")
        val login = start(LoginActivity::class.java)
        login.click(R.id.tvForgetPwd)
        val forget = start(ForgetPwdActivity::class.java, next(login))
        forget.type(R.id.etPhone, phone)
        forget.click(R.id.tvAuthCodeAction)
        forget.type(R.id.etPassword, "newpass1")
        // Submit stays disabled while the code is empty, even with phone and new password typed.
        assertFalse(forget.findViewById<View>(R.id.btnSubmit).isEnabled)

        forget.type(R.id.etAuthcode, "9" + store.smsCode(phone))
        forget.click(R.id.btnSubmit)
        assertEquals("验证码错误", toast())
        forget.type(R.id.etAuthcode, store.smsCode(phone))
        forget.click(R.id.btnSubmit)
        assertEquals("密码重置成功,请重新登陆", toast())
        assertTrue(forget.isFinishing)
        // The new password is accepted and the old one refused, both checked without logging in.
        assertNull(refusal("mia", "newpass1"))
        assertEquals("密码错误", refusal("mia", "secret1"))
    }

    @Test
    fun loggingOutFromSettingsForgetsTheToken() {
        logIn()
        val token = AppContext.getInstance().userToken
        // The record expected after logout: the user id with an empty device_token.
        val unbound = """{"user_id":"${AppContext.getInstance().appPref.userId}","device_token":""}"""
        val settings = start(SetUpActivity::class.java)
        settings.click(R.id.logout_layout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.txt_exit).performClick()
        AppTest.settle()
        assertFalse(isLogin())
        // The token is emptied and notifications are switched off.
        assertEquals("", AppContext.getInstance().appPref.userToken)
        assertFalse(AppContext.getInstance().appPref.appNotification)
        assertEquals(listOf("login_success", "login_out"), posted)
        // The push token bound at login was unbound, and the server takes the login's token no more.
        assertEquals("""{"data":[$unbound,$unbound]}""", store.get("/v2/Umeng/saveToken"))
        // The old token is sent straight to the user page outside the app, and the server answers
        // 401.
        assertTrue(URL("${AppTest.url()}/v2/user/index?token=$token").readText().contains(""""code":401"""))
    }

    @Test
    fun a401ReplyLogsOut() {
        logIn()
        // The same account logs in elsewhere, so the token kept here is no longer valid.
        assertNull(refusal("mia", "secret1"))
        // A 401 on any request shows the logged-elsewhere toast, logs out and posts "login_out".
        UserRequestHelper.getInstance().getUserInfo { }
        AppTest.settle()
        assertEquals("您的账号在别处登录,如非本人操作,请尽快修改密码", toast())
        assertFalse(isLogin())
        assertEquals(listOf("login_success", "login_out"), posted)
    }

    @Test
    fun anAccountIsCancelledAfterSmsVerification() {
        logIn()
        // type 1 sends cancellation through SMS verification. The rule_text is shown on the remind
        // screen.
        store.put("/v2/cancel/check_user_identity", """{"type":1}""")
        store.put("/v2/cancel/get_title",
            """{"cancel":[{"cancel_reason":"不再使用","cancel_value":3}],"rule":{"rule_link":"","rule_text":"注销后数据无法恢复"}}""")
        val settings = start(SetUpActivity::class.java)
        // The cancellation entry is shown only to a logged-in user.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.write_off_layout).visibility)
        settings.click(R.id.write_off_layout)

        val verify = start(WriteOffVerifyActivity::class.java, next(settings))
        assertEquals("+86 138****1111", verify.findViewById<TextView>(R.id.tvPhone).text.toString())
        verify.click(R.id.tvAuthCodeAction)
        verify.type(R.id.etAuthcode, store.smsCode(phone))
        verify.click(R.id.btnNextStep)

        val remind = start(WriteOffRemindActivity::class.java, next(verify))
        assertEquals("注销后数据无法恢复", remind.findViewById<TextView>(R.id.tvContent).text.toString())
        // The notice must be checked before the next step is taken.
        remind.findViewById<CheckBox>(R.id.tvNotice).isChecked = true
        remind.click(R.id.btnNextStep)

        val submit = start(WriteOffSubmitActivity::class.java, next(remind))
        submit.click(R.id.btnSubmit)
        // Submit opens a confirmation, and tapping tvCertain cancels the account.
        submit.click(R.id.tvCertain)
        assertFalse(isLogin())
        // The cancelled account no longer exists on the server.
        assertEquals("账号不存在", refusal("mia", "secret1"))
    }
}
