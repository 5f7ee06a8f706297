/*
 * Drives the activity screens end to end under Robolectric: each test fills the store with the
 * JSON replies the screens load, opens a screen through an in-app link or a button, taps through
 * it and checks the texts shown or the next screen started. Links go through route() and opened(),
 * which returns the started screen built and settled. freshLauncher() runs before each tap that
 * starts a screen, because every launch resets the double-tap guards' time and a second launch
 * right after would otherwise be swallowed. Each test ends with forgetScreens(), so the screens it
 * opened stop hearing later tests' notifications.
 */
package com.seldeno.jbkk.ui.baoming

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.baoming.activity.ActivityDetailActivity
import com.seldeno.jbkk.ui.baoming.activity.ApplyListActivity
import com.seldeno.jbkk.ui.baoming.activity.PerfectActivityActivity
import com.seldeno.jbkk.ui.baoming.activity.ReleaseActivityActivity
import com.seldeno.jbkk.ui.baoming.activity.ReleaseSuccessActivity
import com.seldeno.jbkk.ui.baoming.activity.RestrictedReleaseActivity
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.mine.activity.MyActivityActivity
import com.seldeno.jbkk.ui.mine.fragment.MyActivityFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.route
import com.seldeno.jbkk.ui.settleUntil
import com.seldeno.jbkk.ui.shownTexts
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.io.File

/** An activity's detail, joining and consulting, its sign-up list, my activities, publishing one, the restricted notice. */
@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    /**
     * Taken fresh from AppTest.store() in setUp, so no reply put by one test reaches the next.
     */
    private lateinit var store: Store

    @After
    fun tearDown() = forgetScreens()

    @Before
    fun setUp() {
        store = AppTest.store()
        freshLauncher()
        // The detail shown by default: status 0, 3 of 20 places taken, published by user 900, so a
        // freshly logged-in account is never its publisher. The sign-up end falls before the
        // start.
        store.put("/v2/offline/join_activity_detail", """{"id":"40","a_title":"周末机器人营","a_start_time":"2030-06-01 09:00",
            "a_end_time":"2030-05-30 18:00","a_address":"科技馆","a_status":0,"a_join_num":3,"a_person_num":20,"a_free":"0",
            "nick_name":"王老师","a_release_user_id":"900"}""")
        // The reply to the consult button, which puts the organiser's WeChat id on the detail
        // screen.
        store.put("/v2/offline/activity_up", """{"title":"联系组织者","wxid":"wx123","wxpic":"${AppTest.url()}/wx.png"}""")
    }

    /**
     * Every visible text in the sign-up list's rows, laid out first so the rows exist.
     */
    private fun signUps(list: ApplyListActivity) = list.findViewById<RefreshLayout>(R.id.applyRefresh).recyclerView.shownTexts()

    @Test
    fun joiningAnActivityListsMeInItsSignUps() {
        // Joining needs an account, so one is logged in before the detail opens; its name is what
        // the sign-up list must show later.
        store.loggedIn("xiaohong")
        val detail = route("jbkk://page?idx=activityDetail&id=40&type=0").opened(ActivityDetailActivity::class.java)
        assertEquals("周末机器人营", detail.findViewById<TextView>(R.id.tvActivityTitle).text.toString())
        val join = detail.findViewById<TextView>(R.id.tvJoin)
        assertEquals("立即报名", join.text.toString())
        // After the join settles, the count is the stored a_join_num plus one over a_person_num: 3
        // + 1 gives "已报名 4/20 人".
        join.performClick()
        AppTest.settle()
        assertEquals("报名成功", join.text.toString())
        assertEquals("已报名 4/20 人", detail.findViewById<TextView>(R.id.tvCount).text.toString())
        assertEquals("恭喜您，报名成功", detail.findViewById<TextView>(R.id.tvTitle).text.toString())

        // The sign-up list for the same id 40, opened by its own link; it must contain the account
        // that just joined.
        val list = route("jbkk://page?idx=applyListActivity&id=40").opened(ApplyListActivity::class.java)
        assertTrue(signUps(list).toString(), signUps(list).contains("xiaohong"))
    }

    @Test
    fun askingTheOrganiserShowsTheirWeChat() {
        // No login here: the consult answer is shown to anyone.
        val detail = route("jbkk://page?idx=activityDetail&id=40&type=0").opened(ActivityDetailActivity::class.java)
        detail.findViewById<View>(R.id.tvConsult).performClick()
        AppTest.settle()
        assertEquals("微信号：wx123", detail.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun thePublisherOpensTheSignUpListFromTheDetail() {
        val me = store.loggedIn()
        // The detail now names this account as publisher, so with type=1 the publisher's panel is
        // shown.
        store.put("/v2/offline/join_activity_detail", """{"id":"40","a_title":"周末机器人营","a_release_user_id":"$me","a_status":0}""")
        store.put("/v2/offline/my_activity_user", """[{"id":1,"user_id":7,"nickname":"小刚","phone":"13700000000","create_time":"2030-05-01"}]""")
        val detail = route("jbkk://page?idx=activityDetail&id=40&type=1").opened(ActivityDetailActivity::class.java)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.publisherLayout).visibility)
        // The route's launch just set the guards; without a reset the tap on the sign-up list
        // button would not start a screen.
        freshLauncher()
        detail.findViewById<View>(R.id.tvApplyList).performClick()
        val shown = signUps(detail.opened(ApplyListActivity::class.java))
        assertTrue(shown.toString(), shown.containsAll(listOf("小刚", "13700000000")))
    }

    /**
     * The fragment whose userVisibleHint is set is the page the ViewPager shows, so this reads
     * only the current tab's list.
     */
    private fun myActivities(mine: MyActivityActivity) = mine.supportFragmentManager.fragments.filterIsInstance<MyActivityFragment>()
        .first { it.userVisibleHint }.requireView().findViewById<RefreshLayout>(R.id.activityRefresh).recyclerView.shownTexts()

    @Test
    fun myActivitiesAreListed() {
        val me = store.loggedIn()
        // Three activities: two are this account's, the third belongs to another user and must not
        // be listed. Only the two own ones differ in a_status, 1 against 3.
        store.put("/v2/offline/my_activity", """[{"id":"40","a_title":"周末机器人营","a_city":"上海","a_start_time":"2030-06-01","state":1,"a_status":1,"user_id":"$me"},
            {"id":"41","a_title":"编程夏令营","a_city":"北京","a_start_time":"2030-07-01","state":1,"a_status":3,"user_id":"$me"},
            {"id":"42","a_title":"别人的活动","a_city":"广州","a_start_time":"2030-07-01","state":1,"a_status":1,"user_id":"${store.addUser("xiaogang", "13700000000", "secret")}"}]""")
        val mine = route("jbkk://page?idx=myActivity").opened(MyActivityActivity::class.java)
        // Only rows carrying "【" are titles, shown as the city in brackets followed by the title;
        // other row texts are left out.
        assertEquals(listOf("【上海】周末机器人营", "【北京】编程夏令营"), myActivities(mine).filter { "【" in it })
        // On the second page only the activity with a_status 1 remains.
        mine.findViewById<ViewPager>(R.id.vpActivity).currentItem = 1
        AppTest.settle()
        assertEquals(listOf("【上海】周末机器人营"), myActivities(mine).filter { "【" in it })
    }

    /** Taps 确定 in the picker that shows. */
    private fun confirmPicker() {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val found = ArrayList<View>()
        dialog.window!!.decorView.findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
    }

    @Test
    fun aPublishedActivityWithItsAreaShowsInMyActivities() {
        store.loggedIn()
        // Type 1 lets the account publish, so the add button opens the form.
        store.put("/v2/offline/check_release", """{"type":1}""")
        // A single province, city and district, so confirming the area picker's default yields
        // exactly "浙江,杭州,西湖区".
        store.put("/v2/offline/get_area", """[{"id":33,"name":"浙江","children":[{"id":3301,"name":"杭州",
            "children":[{"id":330106,"name":"西湖区"}]}]}]""")
        val mine = route("jbkk://page?idx=myActivity").opened(MyActivityActivity::class.java)
        mine.findViewById<View>(R.id.btnAddActivity).performClick()
        AppTest.settle()
        val form = mine.opened(ReleaseActivityActivity::class.java)
        form.findViewById<EditText>(R.id.etSubject).setText("周末机器人营")
        // The sign-up deadline first: it may not come after the start (both are picked at the time shown).
        form.findViewById<View>(R.id.tvEndTime).performClick()
        confirmPicker()
        form.findViewById<View>(R.id.tvStartTime).performClick()
        confirmPicker()
        form.findViewById<View>(R.id.tvArea).performClick()
        confirmPicker()
        assertEquals("浙江,杭州,西湖区", form.findViewById<TextView>(R.id.tvArea).text.toString())
        form.findViewById<EditText>(R.id.etAddress).setText("科技馆")
        form.findViewById<EditText>(R.id.etCount).setText("20")
        // The photo comes from the album: the sheet's album entry starts the picker for a result,
        // answered here with one small temporary picture.
        form.findViewById<View>(R.id.ivPicture).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.take_photo_album).performClick()
        val picker = shadowOf(form).nextStartedActivityForResult
        val photo = File.createTempFile("master", ".jpg").apply { writeBytes(byteArrayOf(9, 8, 7)) }
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path; compressPath = photo.path })))
        // The picker's launch set the guards, so they are reset before the next step starts a
        // screen.
        freshLauncher()
        form.findViewById<View>(R.id.btnNextStep).performClick()

        val more = form.opened(PerfectActivityActivity::class.java)
        more.findViewById<EditText>(R.id.etDesc).setText("带上你的机器人")
        freshLauncher()
        more.findViewById<View>(R.id.btnComplete).performClick()
        // Publishing waits on work the plain settle does not cover, so the test polls until the
        // form closes, for at most 15 s.
        settleUntil { more.isFinishing }
        val done = more.opened(ReleaseSuccessActivity::class.java)
        freshLauncher()
        done.findViewById<View>(R.id.btnMyActivity).performClick()
        // The listed activity carries the city picked in the area, 杭州, not the province.
        assertTrue(myActivities(done.opened(MyActivityActivity::class.java)).contains("【杭州】周末机器人营"))
    }

    @Test
    fun aRequiredFieldLeftEmptyIsRefused() {
        store.loggedIn()
        store.put("/v2/offline/check_release", """{"type":1}""")
        val mine = route("jbkk://page?idx=myActivity").opened(MyActivityActivity::class.java)
        mine.findViewById<View>(R.id.btnAddActivity).performClick()
        AppTest.settle()
        val form = mine.opened(ReleaseActivityActivity::class.java)
        // Nothing was entered, so the subject check refuses first: a toast and no next screen.
        form.findViewById<View>(R.id.btnNextStep).performClick()
        assertEquals("请先输入活动主题!", ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(form).nextStartedActivity)
    }

    @Test
    fun aUserNotAllowedToPublishSeesTheNotice() {
        store.loggedIn()
        // Type 2 sends the account to the restricted notice, whose hint is the reply's msg.
        store.put("/v2/offline/check_release", """{"type":2,"msg":"认证后才能发布活动","msg1":"去认证"}""")
        val mine = route("jbkk://page?idx=myActivity").opened(MyActivityActivity::class.java)
        mine.findViewById<View>(R.id.btnAddActivity).performClick()
        AppTest.settle()
        val notice = mine.opened(RestrictedReleaseActivity::class.java)
        assertEquals("认证后才能发布活动", notice.findViewById<TextView>(R.id.tvHint).text.toString())
        // The notice opens on top; my activities stays open behind it.
        assertTrue(!mine.isFinishing)
    }
}
