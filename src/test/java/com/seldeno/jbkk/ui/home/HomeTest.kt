/*
 * Covers the home tab and the screens it leads to: feed sections built from the indexV3 response,
 * the paged category grid, the poster popup and search posters, and news categories with their
 * article lists. Each test seeds the store, starts the main screen or a single activity, then
 * reads the rendered texts through HomeJobs and taps views to check which activity the app starts.
 * AppTest.advance(100) lets posted and delayed work run before lists or pager pages are read.
 */
package com.seldeno.jbkk.ui.home

import android.content.Intent
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.MainActivity
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.baoming.activity.SearchActivity
import com.seldeno.jbkk.ui.home.activity.ActivationCourseActivity
import com.seldeno.jbkk.ui.home.activity.NewsClassfyListActivity
import com.seldeno.jbkk.ui.home.activity.SignInActivity
import com.seldeno.jbkk.ui.home.fragment.CourseCategoryFragment
import com.seldeno.jbkk.ui.home.fragment.HomeFragment
import com.seldeno.jbkk.ui.home.fragment.NewsListActivity
import com.seldeno.jbkk.utils.ShareWebviewActivity
import com.seldeno.jbkk.widget.HonePosterDialog
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home feed and its entries, the category pager, the posters, the news. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The home tab's sections are all added into this layout, so text checks over it cover every
     * section.
     */
    private fun feed(main: MainActivity) = main.findViewById<LinearLayout>(R.id.homeContentLayout)

    @Test
    fun theHomeTabShowsTheSectionsAndOpensTheirEntries() {
        // Four sections are seeded; the one with flag "unknown" must not render, so its title
        // "不显示" is checked to be absent.
        AppTest.store().put("/v2/index/indexV3", """[
            {"flag":"banner","subList":[{"id":"1","image":"","title":"签到","link":"jbkk://page?idx=signInActivity"}]},
            {"flag":"news","title":"教育资讯","more":{"name":"更多资讯","style":"right"},
             "subList":[{"id":"2","title":"新学期","url":"https://news.example/2","createtime":"09-01","views":"12"}]},
            {"flag":"type_insert","title":"激活课程","subList":[{"id":"3","image":"","link":"jbkk://page?idx=activationCourse&code=AB12"}]},
            {"flag":"unknown","title":"不显示","subList":[{"id":"4"}]}]""")
        val main = HomeJobs.startMain()
        val shown = HomeJobs.texts(feed(main))
        assertTrue(shown.toString(), shown.containsAll(listOf("教育资讯", "<Img>  新学期", "激活课程")))
        assertTrue("不显示" !in shown)

        // Taps the banner's first page, whose link routes to the sign-in screen.
        main.findViewById<XBanner>(R.id.bannerHome).viewPager.getChildAt(0).performClick()
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(main))
        HomeJobs.waitForNextTap()
        HomeJobs.withText(feed(main), "更多资讯").performClick()
        assertEquals(listOf(NewsClassfyListActivity::class.java.name), HomeJobs.started(main))
        HomeJobs.waitForNextTap()
        // The plate row's link carries code=AB12; the started intent must name
        // ActivationCourseActivity and pass "AB12" as its "code" extra.
        main.findViewById<RecyclerView>(R.id.rvPlate).getChildAt(0).performClick()
        val activation = shadowOf(main).nextStartedActivity
        assertEquals(ActivationCourseActivity::class.java.name, activation.component!!.className)
        assertEquals("AB12", activation.getStringExtra("code"))
    }

    @Test
    fun theCategoryPagerOpensAThirdPartyLinkThroughTheServer() {
        val store = AppTest.store()
        // Twelve categories plus the "好物" item make 13; the pager shows 2 pages and the first grid
        // holds 10, so 10 items fit a page and 13 needs 2.
        val categories = (1..12).joinToString(",") { """{"id":"$it","name":"分类$it","image":"","link":"jbkk://page?idx=newsMore"}""" }
        store.put("/v2/index/indexV3", """[{"flag":"new_category","subList":[
            {"id":"77","name":"好物","image":"","jump_type":1,"link":"goTkUrl","path":""},$categories]}]""")
        // Two activities are seeded; only activity_id 77 matches the tapped item's id and leads to
        // sign-in, while 76 would open the news list.
        store.put("/v2/tk/getActivityInfo", """[{"activity_id":"76","link":"jbkk://page?idx=newsMore"},
            {"activity_id":"77","link":"jbkk://page?idx=signInActivity"}]""")
        val main = HomeJobs.startMain()
        val pager = main.findViewById<ViewPager>(R.id.vpCourseCategory)
        assertEquals(2, pager.adapter!!.count)
        AppTest.advance(100)
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // The visible page is the one whose userVisibleHint is true; that is the first page here,
        // holding "好物" at position 0.
        val page = home.childFragmentManager.fragments.filterIsInstance<CourseCategoryFragment>().first { it.userVisibleHint }
        val grid = page.requireView().findViewById<RecyclerView>(R.id.rvCourseCategory)
        assertEquals(10, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        AppTest.settle()
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(main))
    }

    @Test
    fun theHomePosterPopsUpOnceADayAndTheScreensShowTheirPosters() {
        val store = AppTest.store()
        // The app_index poster has popup_num 1; the second MainActivity built below shows no
        // poster, which is the once-a-day limit this test checks.
        store.put("/v2/index/adboard_items", """[
            {"tag":"app_index","popup_num":1,"updatetime":5,"tag_updatetime":5,"list":[{"image":"","link":"jbkk://page?idx=signInActivity"}]},
            {"tag":"app_search","title":"热门推荐","list":[{"title":"机器人编程课","link":"jbkk://page?idx=newsMore"}]}]""")
        store.put("/v2/search/search_list", """[{"id":1,"name":"机器人"}]""")
        val main = HomeJobs.startMain()
        val poster = HomeJobs.popups<HonePosterDialog>(main).single()
        poster.findViewById<XBanner>(R.id.posterBanner).viewPager.getChildAt(0).performClick()
        assertEquals(listOf(SignInActivity::class.java.name), HomeJobs.started(main))

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTest.advance(100)
        // advance(100) lets any delayed popup appear before the count is checked, so the zero is
        // not just a timing gap.
        assertEquals(0, HomeJobs.popups<HonePosterDialog>(again).size)

        // The search screen reads the app_search poster from the same response and shows its title
        // and item.
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        AppTest.settle()
        assertTrue(HomeJobs.texts(search.findViewById(R.id.posterLayout)).containsAll(listOf("热门推荐", "机器人编程课")))
    }

    @Test
    fun newsCategoriesListTheirArticles() {
        val store = AppTest.store()
        store.put("/api/news/category", """[{"id":4,"name":"政策解读"}]""")
        // Only article 9 is in category 4; article 10 is in category 5 and must not appear in
        // category 4's list.
        store.put("/v2/news/new_list", """[{"id":9,"title":"新学期开始","createtime":"2024-09-01","views":3,"url":"https://news.example/9","category_id":4},
            {"id":10,"title":"机器人大赛开幕","category_id":5}]""")
        val categories = Robolectric.buildActivity(NewsClassfyListActivity::class.java).setup().get()
        AppTest.advance(100)
        assertTrue("政策解读" in HomeJobs.texts(categories.window.decorView))
        categories.findViewById<android.view.View>(R.id.ll_newsMore).performClick()
        val list = shadowOf(categories).nextStartedActivity
        assertEquals(NewsListActivity::class.java.name, list.component!!.className)
        // The category id reaches the list screen as an int extra "newsId", which the list uses to
        // choose its articles.
        assertEquals(4, list.getIntExtra("newsId", 0))

        val articles = Robolectric.buildActivity(NewsListActivity::class.java, list).setup().get()
        AppTest.advance(100)
        assertTrue(HomeJobs.texts(articles.window.decorView).containsAll(listOf("政策解读", "新学期开始")))
        assertTrue("机器人大赛开幕" !in HomeJobs.texts(articles.window.decorView))
        HomeJobs.waitForNextTap()
        // Tapping an article row opens ShareWebviewActivity.
        articles.findViewById<android.view.View>(R.id.layout_home_item).performClick()
        val page: Intent = shadowOf(articles).nextStartedActivity
        assertEquals(ShareWebviewActivity::class.java.name, page.component!!.className)
    }
}
