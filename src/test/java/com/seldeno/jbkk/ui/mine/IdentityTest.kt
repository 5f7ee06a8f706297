package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.EditText
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.ui.mine.activity.AuthentionActivity
import com.seldeno.jbkk.ui.mine.activity.InfoListActivity
import com.seldeno.jbkk.ui.mine.activity.SelectAuthenticationActivity
import com.seldeno.jbkk.ui.mine.fragment.SelectAuthenticationFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Info supplement and identity authentication, a form filled and submitted for review. */
@RunWith(RobolectricTestRunner::class)
class IdentityTest {

    private val store by lazy { AppTest.store() }

    @Test
    fun anIdentityFormIsSubmittedForReview() {
        store.signedIn()
        // Status -1 and status 1 are the two cases asserted below for rows 0 and 1.
        store.put("/api/identity/index", """[{"id":2,"name":"家长","status":-1},{"id":3,"name":"老师","status":1}]""")
        // Two text fields, 21 and 22, which become form rows 0 and 1.
        store.put("/api/identity/fields", """{"list":[{"id":21,"name":"姓名","field_type":1,"value":""},{"id":22,"name":"学校","field_type":1,"value":""}]}""")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The route opens InfoListActivity from a plain MainActivity.
        JumpActivityManager.getInstance().startRoutePage(main, "jbkk://page?idx=inMessage")
        val info = main.opened(InfoListActivity::class.java)
        info.findViewById<View>(R.id.attestation_layout).performClick()
        val select = info.opened(SelectAuthenticationActivity::class.java)
        // The list is the fragment's mRecyclerView, kept so it can be read again after the form
        // closes.
        val list = select.supportFragmentManager.fragments.filterIsInstance<SelectAuthenticationFragment>().single().mRecyclerView
        assertEquals("未提交", list.row(0).text(R.id.tv_status))
        assertEquals("审核成功", list.row(1).text(R.id.tv_status))

        list.row(0).findViewById<View>(R.id.layout_au).performClick()
        val form = select.opened(AuthentionActivity::class.java)
        val fields = form.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView_authention)
        assertEquals("姓名", fields.row(0).text(R.id.tv_oneInput))
        fields.row(0).findViewById<EditText>(R.id.ed_oneInput).setText("王芳")
        fields.row(1).findViewById<EditText>(R.id.ed_oneInput).setText("实验小学")
        form.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast())
        assertTrue(form.isFinishing)
        // The same list, read again after the form finishes, now shows row 0 as in review.
        assertEquals("审核中", list.row(0).text(R.id.tv_status))
        // The Store's fields answer now carries the school typed into row 1.
        assertTrue(store.get("/api/identity/fields")!!.contains(""""value":"实验小学""""))
    }
}
