package com.seldeno.jbkk.api

import android.content.Intent
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.main.WelcomeActivity
import com.seldeno.jbkk.ui.home.fragment.NewsListActivity
import com.seldeno.jbkk.ui.home.fragment.NewsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's requests go through RestApi/BaseRestApi/OkGo to the stand-in backend. The
 * reply-code rules are tested where the account jobs rest on them (ui.user.AccountTest): an error
 * reply's message shown, 401 logging out, the token sent after login.
 */
@RunWith(RobolectricTestRunner::class)
class ApiTest {

    @Test
    fun theSplashConfigRequestStoresTheServersAnswer() {
        AppTest.store().put("/v2/index/appConfig", """{"OssSliceKey":"StandInSliceKey"}""")
        Robolectric.buildActivity(WelcomeActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        AppTest.settle()
        assertEquals("StandInSliceKey", AppGlobalConfig.getOSSCacheKey())
    }

    @Test
    fun aListLoadsPageByPageUntilAnEmptyPage() {
        val news = (1..20).joinToString(",", "[", "]") { """{"id":$it,"title":"news $it"}""" }
        AppTest.store().put("/v2/news/new_list", news)
        val activity = Robolectric.buildActivity(NewsListActivity::class.java,
            Intent().putExtra("newsId", 3).putExtra("newsTitle", "新闻")).setup().get()
        AppTest.settle()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<NewsListFragment>().single()
        assertEquals(15, list.mRecyclerView.adapter!!.itemCount)

        assertTrue(list.refreshLayout.autoLoadMore())
        AppTest.settle()
        assertEquals(20, list.mRecyclerView.adapter!!.itemCount)

        // Page 3 is empty: the list ends there and loads no more.
        assertTrue(list.refreshLayout.autoLoadMore())
        AppTest.settle()
        assertEquals(20, list.mRecyclerView.adapter!!.itemCount)
        assertFalse(list.refreshLayout.autoLoadMore())
    }
}
