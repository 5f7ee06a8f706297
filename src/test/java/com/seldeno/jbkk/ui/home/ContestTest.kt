/*
 * Exercises the contest screens through page links and direct launches against a store that each
 * test reseeds in setUp with one contest (id 5) and two entries. The helpers imported from the ui
 * package route links, wait for the started screen, click list rows and collect the texts shown.
 * Voting tests vote twice and then reopen the screen, which checks both the single vote and that
 * the count is kept in the store. The form tests seed an upload rule, pick a photo, and either
 * back out or submit, then read the stored task list to find the uploaded image.
 */
package com.seldeno.jbkk.ui.home

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.forgetScreens
import com.seldeno.jbkk.ui.freshLauncher
import com.seldeno.jbkk.ui.home.activity.ContestBrowseActivity
import com.seldeno.jbkk.ui.home.activity.ContestInfoActivity
import com.seldeno.jbkk.ui.home.activity.ContestListActivity
import com.seldeno.jbkk.ui.home.activity.ContestSubmitActivity
import com.seldeno.jbkk.ui.home.activity.ContestTaskActivity
import com.seldeno.jbkk.ui.home.activity.ContestTaskInfoActivity
import com.seldeno.jbkk.ui.home.activity.NewContestInfoActivity
import com.seldeno.jbkk.ui.home.activity.PosterShareActivity
import com.seldeno.jbkk.ui.loggedIn
import com.seldeno.jbkk.ui.mine.activity.WorkListActivity
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.pickPhoto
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import java.net.URL

/** Contests old and new with their entries, browsing and voting, the contest list, the contest form, my entries. */
@RunWith(RobolectricTestRunner::class)
class ContestTest {
    /**
     * Assigned anew in setUp before every test, so changes one test puts into the store do not
     * carry into the next.
     */
    private lateinit var store: Store

    @After
    fun tearDown() = forgetScreens()

    @Before
    fun setUp() {
        store = AppTest.store()
        // match_status 1 is the status for which the contest list shows "海选进行中"; see
        // theContestListOpensAContest.
        store.put("/v2/match/index", """{"id":"5","name":"机器人大赛","match_status":1}""")
        // Two entries, with vote counts "3" and "0"; the tests check both counts in the list and
        // browse the first one.
        store.put("/v2/match/mainList", """[
            {"task_id":"21","nickname":"小红","title":"跳舞机器人","user_id":"901","vote_num":"3","match_status":1,"main_name":"机器人大赛"},
            {"task_id":"22","nickname":"小刚","title":"扫地机器人","user_id":"902","vote_num":"0","match_status":1,"main_name":"机器人大赛"}]""")
    }

    /**
     * The entries list sits inside the contest's RefreshLayout; clicks and text reads both go
     * through its recyclerView.
     */
    private fun entries(contest: ContestInfoActivity) = contest.findViewById<RefreshLayout>(R.id.contestInfoRefresh).recyclerView

    @Test
    fun aContestShowsItsEntries() {
        val contest = route("jbkk://page?idx=matchtheme&themeid=5").opened(ContestInfoActivity::class.java)
        assertEquals("机器人大赛", contest.findViewById<TextView>(R.id.tvNavTitle).text.toString())
        val shown = entries(contest).shownTexts()
        // The list renders each entry's vote_num prefixed with "票数", so "3" and "0" appear as
        // "票数3" and "票数0".
        assertTrue(shown.toString(), shown.containsAll(listOf("票数3", "票数0")))
    }

    @Test
    fun aNewStyleContestShowsItsEntries() {
        // The index is replaced with one carrying back_data and match_status 3, the shape opened
        // through the newmatchtheme link instead of the matchtheme link.
        store.put("/v2/match/index", """{"id":"5","name":"机器人大赛","match_status":3,
            "back_data":{"themeColor":"#FFC613","timetxtcolor":"#404040","itemBgImage":"","ticketBgImage":"","status":3}}""")
        val contest = route("jbkk://page?idx=newmatchtheme&themeid=5").opened(NewContestInfoActivity::class.java)
        assertEquals("机器人大赛", contest.findViewById<TextView>(R.id.tvContentTitle).text.toString())
        val shown = contest.findViewById<RecyclerView>(R.id.rvContest).shownTexts()
        assertTrue(shown.toString(), shown.contains("小红") && shown.contains("小刚"))
    }

    @Test
    fun anEntryBrowsedIsVotedForOnce() {
        // Voting needs a logged-in account; the other browse tests do not log in.
        store.loggedIn()
        val contest = route("jbkk://page?idx=matchtheme&themeid=5").opened(ContestInfoActivity::class.java)
        // Called after the contest opens and before a row is clicked, as each test here does
        // before clicking to open a further screen.
        freshLauncher()
        // Row 1, not row 0, opens the first seeded entry: the browse screen shows its count of 3.
        entries(contest).clickRow(1)
        val browse = contest.opened(ContestBrowseActivity::class.java)
        val vote = browse.findViewById<TextView>(R.id.tvContestVote)
        assertEquals("投票（3）", vote.text.toString())
        vote.performClick()
        AppTest.settle()
        // One vote takes the count from 3 to 4 and changes the label to "已投票"; the second click
        // leaves it at 4.
        assertEquals("已投票（4）", vote.text.toString())
        vote.performClick()
        AppTest.settle()
        assertEquals("已投票（4）", vote.text.toString())
        // The contest opened again and browsed, the entry shows the vote.
        val again = route("jbkk://page?idx=matchtheme&themeid=5").opened(ContestInfoActivity::class.java)
        freshLauncher()
        entries(again).clickRow(1)
        assertEquals("已投票（4）", again.opened(ContestBrowseActivity::class.java).findViewById<TextView>(R.id.tvContestVote).text.toString())
    }

    @Test
    fun anEntryWithAnExampleAfterItBrowsesItself() {
        // The second row is an example work (type 1) that comes after the real entry; browsing
        // from row 1 must still land on entry 21 with its 3 votes.
        store.put("/v2/match/mainList", """[{"task_id":"21","nickname":"小红","title":"跳舞机器人","user_id":"901","vote_num":"3","match_status":1,"main_name":"机器人大赛"},
            {"task_id":"20","title":"示例作品","type":1,"match_status":1}]""")
        val contest = route("jbkk://page?idx=matchtheme&themeid=5").opened(ContestInfoActivity::class.java)
        freshLauncher()
        entries(contest).clickRow(1)
        assertEquals("投票（3）", contest.opened(ContestBrowseActivity::class.java).findViewById<TextView>(R.id.tvContestVote).text.toString())
    }

    @Test
    fun anEntrysOwnPageTakesAVoteOnce() {
        // vote_status 0 is the value seeded for an entry not yet voted for, and its page shows
        // "投票（3）".
        store.put("/v2/match/content", """{"task_id":"21","nickname":"小红","title":"跳舞机器人","user_id":"901",
            "vote_num":"3","vote_status":0,"match_status":1,"main_name":"机器人大赛"}""")
        store.loggedIn()
        val entry = route("jbkk://page?idx=match&tid=21").opened(ContestTaskInfoActivity::class.java)
        val vote = entry.findViewById<TextView>(R.id.tvContestVote)
        assertEquals("投票（3）", vote.text.toString())
        vote.performClick()
        AppTest.settle()
        assertEquals("已投票（4）", vote.text.toString())
        // After voting, the button is disabled, so the page cannot send a second vote.
        assertTrue(!vote.isEnabled)
        val again = route("jbkk://page?idx=match&tid=21").opened(ContestTaskInfoActivity::class.java)
        assertEquals("已投票（4）", again.findViewById<TextView>(R.id.tvContestVote).text.toString())
    }

    @Test
    fun theContestListOpensAContest() {
        // The two statuses map to two labels: 1 shows "海选进行中" and 3 shows "海选已结束"; each row opens
        // its race_jump_link.
        store.put("/v2/match/list", """[{"name":"机器人大赛","match_status":1,"race_jump_link":"jbkk://page?idx=matchtheme&themeid=5"},
            {"name":"编程挑战","match_status":3,"race_jump_link":"jbkk://page?idx=matchtheme&themeid=6"}]""")
        val list = route("jbkk://page?idx=MatchList").opened(ContestListActivity::class.java)
        val rows = list.findViewById<RefreshLayout>(R.id.contestRefresh).recyclerView
        assertTrue(rows.shownTexts().containsAll(listOf("机器人大赛", "海选进行中", "编程挑战", "海选已结束")))
        freshLauncher()
        rows.clickRow(0)
        assertEquals("机器人大赛", list.opened(ContestInfoActivity::class.java).findViewById<TextView>(R.id.tvNavTitle).text.toString())
    }

    @Test
    fun myEntriesOpenFromMyWorks() {
        // The row text joins main_name and title with "－", giving "机器人大赛－我的小车".
        store.put("/v2/match/joinRecord", """[{"task_id":"31","title":"我的小车","main_name":"机器人大赛","match_status":1,"task_status":1,"vote_num":"2"}]""")
        store.loggedIn()
        val works = Robolectric.buildActivity(WorkListActivity::class.java).setup().get()
        freshLauncher()
        works.findViewById<android.view.View>(R.id.contest_task_layout).performClick()
        val mine = works.opened(ContestTaskActivity::class.java)
        val rows = mine.findViewById<RefreshLayout>(R.id.contestRefresh).recyclerView
        assertTrue(rows.shownTexts().toString(), rows.shownTexts().contains("机器人大赛－我的小车"))
    }

    @Test
    fun theContestFormAsksBeforeDroppingItsOnlyPhoto() {
        store.loggedIn()
        // The rule allows exactly one image (min 1, max 1), so picking one photo fills the form,
        // and backing out would drop the only photo.
        store.put("/v2/task/rule", """{"text":false,"video":false,"image":{"min":1,"max":1},"title_size":20,"content_size":200,"image_size":5}""")
        val intent = Intent(AppContext.getInstance(), ContestSubmitActivity::class.java).putExtra("contestId", "5")
        val form = Robolectric.buildActivity(ContestSubmitActivity::class.java, intent).setup().get().also { AppTest.settle() }
        form.pickPhoto(form.findViewById(R.id.rvPhoto))
        form.onBackPressed()
        // The form stays open after back is pressed, because it asks before dropping the photo.
        assertTrue(!form.isFinishing)
    }

    /** Nothing in the app opens the contest form; started as its code expects (contestId). */
    @Test
    fun theContestFormRefusesAnEmptyTitleThenUploadsItsPhotoAndSubmitsTheEntry() {
        store.loggedIn()
        // Same rule as above but with max 9, so submitting is not blocked by the photo limit.
        store.put("/v2/task/rule", """{"text":false,"video":false,"image":{"min":1,"max":9},"title_size":20,"content_size":200,"image_size":5}""")
        val intent = Intent(AppContext.getInstance(), ContestSubmitActivity::class.java).putExtra("contestId", "5")
        val form = Robolectric.buildActivity(ContestSubmitActivity::class.java, intent).setup().get().also { AppTest.settle() }
        val photo = form.pickPhoto(form.findViewById(R.id.rvPhoto))
        // Submitting with a photo but no title stops at a toast, and nothing is stored.
        form.findViewById<View>(R.id.base_right_title).performClick()
        assertEquals("请输入作品名称~", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.etTitle).setText("跳舞机器人")
        form.findViewById<View>(R.id.base_right_title).performClick()
        // Waits until the form finishes, which follows from the upload and the submit both
        // completing.
        settleUntil { form.isFinishing }
        val entries = store.get("/v2/task/my_task_list")!!
        // The stored task list must hold the title, the contest id as "tid" and the type "match",
        // which shows that the entry was filed under contest 5.
        assertTrue(entries, entries.contains("跳舞机器人") && entries.contains("\"tid\":\"5\"") && entries.contains("\"type\":\"match\""))
        // Pulls the first .jpg URL under sample-bucket out of the stored JSON; the !! fails the
        // test if the photo URL is missing.
        val url = Regex("(http://[^\"]*/sample-bucket/[^\"]*\\.jpg)").find(entries)!!.value
        // Downloading the URL must give back exactly the bytes of the picked photo, so the upload
        // kept the image unchanged.
        assertTrue(URL(url).readBytes().contentEquals(photo))
        form.opened(PosterShareActivity::class.java)
    }
}
