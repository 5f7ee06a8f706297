/*
 * Checks course activation by code: a logged-in user sees the activation detail, confirms, and
 * lands on a failure page, while a user who is not logged in is sent to login. The open helper
 * starts ActivationCourseActivity with the code in its "code" extra and runs the activity up to
 * its resumed state. The failure page is built from the intent the activation screen started, so
 * its text can be checked.
 */
package com.seldeno.jbkk.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.home.activity.ActivationCourseActivity
import com.seldeno.jbkk.ui.home.activity.ActivationFailActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Course activation by code, which the server always refuses. */
@RunWith(RobolectricTestRunner::class)
class ActivationCourseTest {

    /**
     * Builds the activity with the same "code" extra that a home link such as
     * idx=activationCourse&code=AB12 carries, then calls setup so that onCreate through onResume
     * run.
     */
    private fun open(code: String) = Robolectric.buildActivity(ActivationCourseActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ActivationCourseActivity::class.java).putExtra("code", code)).setup().get()

    @Test
    fun anActivationCodeIsRefusedOnTheFailPage() {
        val store = AppTest.store()
        HomeJobs.login(store)
        // Seeds the detail only after login; its title is what tvHint is expected to show.
        store.put("/v2/scratch/activation_detail", """{"task_id":3,"title":"兑换机器人课程","series":[],"boutique":[]}""")
        val activation = open("AB12")
        AppTest.settle()
        assertEquals("兑换机器人课程", activation.findViewById<TextView>(R.id.tvHint).text.toString())
        activation.findViewById<View>(R.id.btnCertain).performClick()
        // The intent the confirm tap started is taken from the shadow, and the fail page is then
        // built from that intent, so it receives whatever extras the activation screen set.
        val fail = shadowOf(activation).nextStartedActivity
        assertTrue(activation.isFinishing)
        val page = Robolectric.buildActivity(ActivationFailActivity::class.java, fail).setup().get()
        assertEquals("激活码无效", page.findViewById<TextView>(R.id.tvHint).text.toString())
    }

    @Test
    fun activatingNeedsALogin() {
        // Sets up the store without logging in, so opening the screen alone is enough to redirect
        // to login, with a toast, and to finish the screen.
        AppTest.store()
        val activation = open("AB12")
        assertEquals(listOf(LoginActivity::class.java.name), HomeJobs.started(activation))
        assertEquals("请登录后激活课程!", ShadowToast.getTextOfLatestToast())
        assertTrue(activation.isFinishing)
    }
}
