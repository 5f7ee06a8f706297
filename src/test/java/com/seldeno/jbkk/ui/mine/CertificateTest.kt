/*
 * Checks the certificate screens reached from the Mine tab and the credential claim started
 * through JumpActivityManager. The first test seeds the user page and a two-award list, then opens
 * the certificates from the Mine view. It checks the count and titles, and that tapping a row
 * starts ImageShareActivity. The same screen opened with a userId extra shows the other-user
 * title. The second test submits a child's name on the claim screen, then reads the claimed list
 * back through IntegralModle's request and opens the look screen with that record.
 */
package com.seldeno.jbkk.ui.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.IntegralModle
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.home.activity.ImageShareActivity
import com.seldeno.jbkk.ui.mine.activity.CertificateActivity
import com.seldeno.jbkk.ui.mine.activity.GetCertificateActivity
import com.seldeno.jbkk.ui.mine.activity.LookCertificateActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.row
import foundation.util.JSONUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The award certificates, and claiming a credential. The credential list (IntegralFragment)
 * has no host in the app; the test starts the claim screen as its rows do.
 */
@RunWith(RobolectricTestRunner::class)
class CertificateTest {

    /**
     * Fetched lazily once per test instance.
     */
    private val store by lazy { AppTest.store() }

    @Test
    fun myCertificatesListTheAwardsAndShareOne() {
        store.signedIn()
        // USER_INDEX supplies the Mine page that holds certificateLayout.
        store.put("/v2/user/index", USER_INDEX)
        store.put("/v2/activity/awardname", """{"count":2,"award_list":[{"type_id":1,"title":"搭建之星","image":"https://img.example/c1.png",
            "bigimage":"https://img.example/c1b.png","createtime":"2026-11-01"},{"type_id":2,"title":"编程小能手","image":"","bigimage":"","createtime":"2026-12-01"}]}""")
        val main = mineTab()
        main.mineView().findViewById<View>(R.id.certificateLayout).performClick()
        val certificates = main.opened(CertificateActivity::class.java)
        assertEquals("我的证书", certificates.text(R.id.tvNavTitle))
        // The count of 2 from the award reply is what tvContent reports.
        assertEquals("已获得2张", certificates.text(R.id.tvContent))
        val list = certificates.findViewById<RecyclerView>(R.id.rvCertificate)
        // Row 1 is the second award, so the list keeps the reply's order.
        assertEquals("编程小能手", list.row(1).text(R.id.tvTitle))
        list.clickRow(0)
        val share = shadowOf(certificates).nextStartedActivity
        assertEquals(ImageShareActivity::class.java.name, share.component!!.className)

        // Given a userId extra, the same screen uses the other-user title.
        val other = Robolectric.buildActivity(CertificateActivity::class.java, Intent().putExtra("userId", "999")).setup().get()
        AppTest.settle()
        assertEquals("TA的证书", other.text(R.id.tvNavTitle))
    }

    @Test
    fun aCredentialIsClaimedWithTheChildsName() {
        store.signedIn()
        store.put("/api/activity/credential", """[{"id":12,"title":"优秀学员"}]""")
        // MainActivity is built here only as the context for the jump calls, without going through
        // mineTab.
        val main = Robolectric.buildActivity(com.seldeno.jbkk.MainActivity::class.java).setup().get()
        // Credential 12 matches the one seeded in the credential list.
        JumpActivityManager.getInstance().toGetCertificateActivity(main, 12)
        val claim = main.opened(GetCertificateActivity::class.java)
        claim.findViewById<View>(R.id.base_right_title).performClick()
        // Submitting with an empty name is refused with a toast.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast())
        claim.findViewById<EditText>(R.id.ed_studentName).setText("小宝")
        claim.findViewById<View>(R.id.base_right_title).performClick()
        AppTest.settle()
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertTrue(claim.isFinishing)

        var claimed: List<IntegralModle>? = null
        // The callback gets the finished request and parses the list under the data key of its
        // responseData.
        IntegralModle { api: BaseRestApi -> claimed = JSONUtils.getObjectList(api.responseData, "data", IntegralModle::class.java) }
            .getIntergralList(1, 1, 15)
        AppTest.settle()
        // single() requires exactly one claimed record, and it must carry the name entered.
        assertEquals("小宝", claimed!!.single().username)
        // The record read back is handed to the look screen, which shows its username.
        JumpActivityManager.getInstance().toLookCertificateActivity(main, claimed!!.single())
        val look = main.opened(LookCertificateActivity::class.java)
        assertEquals("小宝", look.text(R.id.tv_userName))
    }
}
