/*
 * Drives the Mine tab under Robolectric against the shared test store. Each test seeds store paths
 * with canned JSON before opening the tab, then reads the tab's views or the next activity it
 * started. Sign-in comes from store.signedIn(), and the last test leaves it out on purpose.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.mine.activity.InfoListActivity
import com.seldeno.jbkk.ui.user.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Mine tab with the user, the course tiles, the shop block and the menus of the user page. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    /**
     * JUnit makes a new instance per test, so AppTest.store() runs once per test, at its first
     * use.
     */
    private val store by lazy { AppTest.store() }

    @Test
    fun mineTabShowsTheUserTheTilesAndTheMenus() {
        // The returned id is what the identity line must echo, so an id of 42 gives "学院ID：42".
        val id = store.signedIn()
        // Put before mineTab() so the tab's load of the user index reads this body.
        store.put("/v2/user/index", USER_INDEX)
        val main = mineTab()
        val mine = main.mineView()
        assertEquals("mia", mine.text(R.id.tvNickName))
        assertEquals("学院ID：$id", mine.text(R.id.tvIdentity))
        // Only the prefix is checked because more text follows the two spaces on this line.
        assertTrue(mine.text(R.id.tvChildName).startsWith("小宝  "))
        assertEquals("0关注", mine.text(R.id.tvFocusLabel))
        assertEquals(listOf("3", "作品", "2", "证书"), listOf(mine.text(R.id.tvCollectNum), mine.text(R.id.tvProductLabel),
            mine.text(R.id.tvAssetsNum), mine.text(R.id.tvCertificateLabel)))
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.courseMenuGroup).visibility)
        assertEquals("mia的店铺", mine.text(R.id.tvShopName))
        val menus = mine.findViewById<LinearLayout>(R.id.menuContainer)
        // The seeded index yields one menu group whose recycler holds two entries.
        assertEquals(1, menus.childCount)
        assertEquals("我的服务", menus.getChildAt(0).text(R.id.tvMenuTitle))
        val items = menus.getChildAt(0).findViewById<RecyclerView>(R.id.mineModuleRecycler)
        assertEquals(2, items.adapter!!.itemCount)

        // Tapping the first service row must start InfoListActivity, which is read from the
        // shadow's queue of started intents.
        items.clickRow(0)
        assertEquals(InfoListActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun mineTabShowsAChildNameWithAPercentSign() {
        store.signedIn()
        // The name now holds a percent sign. The expected "100%..." shows that it is cut short and
        // that the % is shown as text, not read as a format sign.
        store.put("/v2/user/index", USER_INDEX.replace("小宝", "100%宝"))
        assertTrue(mineTab().mineView().text(R.id.tvChildName).startsWith("100%..."))
    }

    @Test
    fun mineTabAsksALoggedOutUserToLogIn() {
        // There is no signedIn() call, so opening the tab must start the login screen.
        store.put("/v2/user/index", USER_INDEX)
        val main = mineTab()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
