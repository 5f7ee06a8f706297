/*
 * Checks the daily sign-in screen, the task list, the cool-coin ledger and the sign-in prompt on
 * the home tab, against a store seeded per test. Signing in adds sign_score to score, records a
 * ledger entry for that account only, and shows a success dialog. Task rows open their target only
 * while the task is still to do. The prompt shows for a logged-in user until the "not reminder"
 * button is tapped.
 */
package com.seldeno.jbkk.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.activity.AllTaskActivity
import com.seldeno.jbkk.ui.home.activity.CoolCardValueDetailActivity
import com.seldeno.jbkk.ui.home.activity.SignInActivity
import com.seldeno.jbkk.ui.mine.activity.UserInfoActivity
import com.seldeno.jbkk.widget.SignInRemindDialog
import com.seldeno.jbkk.widget.SignInSuccessDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The daily sign-in, all tasks, the cool-coin ledger and the home tab's sign-in prompt. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun signingInForTodayAddsItsEntryToTheLedger() {
        val store = AppTest.store()
        HomeJobs.login(store)
        // score 10 plus sign_score 5 gives the 15 expected after signing in; binCheckedIn stays
        // hidden until then.
        store.put("/v2/sign/index_list", """{"my_score":{"score":10,"max_score":100,"sign_score":5,"is_sign_remind":0,
            "badge_image":"","role":""},"my_task":[{"id":1,"task_name":"每日签到","is_complete":0,"score":5}]}""")
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        AppTest.settle()
        assertEquals("10", signIn.findViewById<TextView>(R.id.tvCoolCardValue).text.toString())
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.binCheckedIn).visibility)
        signIn.findViewById<View>(R.id.btnSignIn).performClick()
        AppTest.settle()
        assertEquals(View.GONE, signIn.findViewById<View>(R.id.btnSignIn).visibility)
        assertEquals("已签到", signIn.findViewById<TextView>(R.id.binCheckedIn).text.toString())
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.binCheckedIn).visibility)
        assertEquals("15", signIn.findViewById<TextView>(R.id.tvCoolCardValue).text.toString())
        val success = HomeJobs.popups<SignInSuccessDialog>(signIn).single()
        assertEquals("酷卡值+5", success.findViewById<TextView>(R.id.tvSignInValue).text.toString())
        // The success popup's background must be a plain white ColorDrawable; the cast fails the
        // test if it is any other drawable.
        assertEquals(android.graphics.Color.WHITE, (success.popupImplView.background as android.graphics.drawable.ColorDrawable).color)
        signIn.findViewById<View>(R.id.ivRemind).performClick()
        AppTest.settle()
        assertEquals("已设提醒", signIn.findViewById<TextView>(R.id.tvRemind).text.toString())

        HomeJobs.waitForNextTap()
        signIn.findViewById<View>(R.id.btnDetail).performClick()
        // The ledger is built from the intent the detail button started and shows the new total of
        // 15 with the "每日签到" +5 row.
        val ledger = Robolectric.buildActivity(CoolCardValueDetailActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        AppTest.advance(100)
        assertEquals("15", ledger.findViewById<TextView>(R.id.tvCoolCardValue).text.toString())
        val rows = HomeJobs.texts(ledger.findViewById<RecyclerView>(R.id.rvValue))
        assertTrue(rows.containsAll(listOf("每日签到", "+5")))
        // Another account that never signed in keeps the starting score.
        HomeJobs.login(store, "xiaohong", "13800000002", "secret2")
        val other = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        AppTest.settle()
        assertEquals("10", other.findViewById<TextView>(R.id.tvCoolCardValue).text.toString())
    }

    @Test
    fun anEmptyLedgerSaysSo() {
        AppTest.store()
        // No login and no seeded ledger, so the list's only text is its empty-state message.
        val ledger = Robolectric.buildActivity(CoolCardValueDetailActivity::class.java).setup().get()
        AppTest.advance(100)
        assertEquals(listOf("暂无明细哦~"), HomeJobs.texts(ledger.findViewById<RecyclerView>(R.id.rvValue)))
    }

    @Test
    fun aTaskToDoOpensItsTargetAndADoneTaskNothing() {
        // is_complete 2 shows "去完成" and 1 shows "已完成"; task 2 (notifications) is seeded as 2 but
        // must show done.
        AppTest.store().put("/v2/sign/all_task", """[{"id":4,"task_name":"完善个人信息","is_complete":2,"score":5},
            {"id":6,"task_name":"上传作品","is_complete":1,"score":10},{"id":2,"task_name":"开启应用通知","is_complete":2,"score":5}]""")
        val tasks = Robolectric.buildActivity(AllTaskActivity::class.java).setup().get()
        AppTest.advance(100)
        val list = tasks.findViewById<RecyclerView>(R.id.rvTask)
        assertTrue(HomeJobs.texts(list).containsAll(listOf("完善个人信息", "去完成", "上传作品", "已完成")))
        // Notifications are on: the notification task is reported done on opening.
        assertTrue(HomeJobs.texts(list.getChildAt(2)).containsAll(listOf("开启应用通知", "已完成")))
        // Row 1 is done, so tapping it starts nothing; row 0 (personal info) opens
        // UserInfoActivity.
        list.getChildAt(1).performClick()
        assertEquals(emptyList<String>(), HomeJobs.started(tasks))
        list.getChildAt(0).performClick()
        assertEquals(listOf(UserInfoActivity::class.java.name), HomeJobs.started(tasks))
    }

    /**
     * singleOrNull gives null when no prompt is shown, and fails if there is more than one.
     */
    private fun prompt(main: MainActivity) = HomeJobs.popups<SignInRemindDialog>(main).singleOrNull()

    @Test
    fun theHomeTabPromptsALoggedInUserToSignInUntilToldNotTo() {
        val store = AppTest.store()
        HomeJobs.login(store)
        // is_show_up 1 makes the prompt appear; each new MainActivity below shows it again until
        // it is turned off.
        store.put("/v2/index/app_index_sign", """{"image":"","now_time":"2026-09-01","is_show_up":1}""")
        val main = HomeJobs.startMain()
        assertNotNull(prompt(main)!!.findViewById<ImageView>(R.id.ivClose).drawable)
        prompt(main)!!.findViewById<View>(R.id.btnGrowthTask).performClick()
        AppTest.settle()
        assertEquals(listOf(AllTaskActivity::class.java.name), HomeJobs.started(main))
        // Tapping btnNotReminder on a fresh main screen turns the prompt off, so the next main
        // screen shows none.
        prompt(HomeJobs.startMain())!!.findViewById<View>(R.id.btnNotReminder).performClick()
        AppTest.settle()
        assertNull(prompt(HomeJobs.startMain()))
    }

    @Test
    fun theStarStaysBelowTheProgressBar() {
        val store = AppTest.store()
        HomeJobs.login(store)
        // Only the score fields are seeded (25 of 100); the star must be laid out below
        // pbSchedule.
        store.put("/v2/sign/index_list", """{"my_score":{"score":25,"max_score":100}}""")
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        AppTest.settle()
        val star = signIn.findViewById<View>(R.id.ivStar).layoutParams as RelativeLayout.LayoutParams
        assertEquals(R.id.pbSchedule, star.getRule(RelativeLayout.BELOW))
    }
}
