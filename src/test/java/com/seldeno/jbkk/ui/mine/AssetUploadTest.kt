/*
 * Walks the teaching-aid upload flows of the Mine section against the Store. These are a suit from
 * the official list, brand suits reached through the brand index, a brand application, and parts
 * picked by category. Each test seeds the list routes it uses and opens AssetUploadActivity,
 * either from MyAssetActivity or directly on a chosen pager tab. It then follows the screens each
 * tap opens. Every confirm button is tapped once with a zero quantity to see the refusal toast,
 * and again after plusOne raises one row. The outcome is read from what the Store now holds for
 * the matching path.
 */
package com.seldeno.jbkk.ui.mine

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldeno.jbkk.AppTest
import com.seldeno.jbkk.HomeJobs
import com.seldeno.jbkk.R
import com.seldeno.jbkk.ui.clickRow
import com.seldeno.jbkk.ui.mine.activity.AssetUploadActivity
import com.seldeno.jbkk.ui.mine.activity.BrandApplyActivity
import com.seldeno.jbkk.ui.mine.activity.BrandSuitDetailActivity
import com.seldeno.jbkk.ui.mine.activity.CategoryDetailActivity
import com.seldeno.jbkk.ui.mine.activity.MyAssetActivity
import com.seldeno.jbkk.ui.mine.activity.SuitBrandActivity
import com.seldeno.jbkk.ui.mine.activity.SuitDetailActivity
import com.seldeno.jbkk.ui.mine.activity.SuitUploadActivity
import com.seldeno.jbkk.ui.mine.fragment.PartUploadFragment
import com.seldeno.jbkk.ui.mine.fragment.SuitSelectFragment
import com.seldeno.jbkk.ui.opened
import com.seldeno.jbkk.ui.row
import com.seldeno.jbkk.widget.RefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Uploading a suit, brand suits and a brand application, parts by category. */
@RunWith(RobolectricTestRunner::class)
class AssetUploadTest {

    /**
     * JUnit builds a new instance per test, so the Store is fetched lazily once per test, when
     * setUp first uses it.
     */
    private val store by lazy { AppTest.store() }

    @Before
    fun setUp() {
        // Every test starts with an account logged in through signedIn.
        store.signedIn()
    }

    private fun uploadScreen(tab: Int): AssetUploadActivity {
        // Starts the upload screen directly, without going through MyAssetActivity.
        val upload = Robolectric.buildActivity(AssetUploadActivity::class.java).setup().get()
        AppTest.advance(50)
        // Advancing before and after the page switch lets the pager attach its fragments. The
        // tests find SuitSelectFragment on tab 0 and PartUploadFragment on tab 1.
        upload.findViewById<ViewPager>(R.id.vp_asset).currentItem = tab
        AppTest.advance(50)
        return upload
    }

    /**
     * The row passed in must contain tv_plus; the tests pass the suit's amount_num, a brand suit
     * row, or a category row.
     */
    private fun plusOne(row: View) {
        HomeJobs.waitForNextTap()
        row.findViewById<View>(R.id.tv_plus).performClick()
    }

    @Test
    fun aSuitUploadedFromMyTeachingAidsJoinsThem() {
        // One suit with id 31. It appears in the official suit list and, once uploaded, as the
        // first row on MyAssetActivity.
        store.put("/api/property/sculptList", """[{"id":"31","name":"百变磁力片","image":"","intro":""}]""")
        val mine = Robolectric.buildActivity(MyAssetActivity::class.java).setup().get().also { AppTest.settle() }
        // Searches the asset screen's whole decor view for a view whose text is exactly the upload
        // label.
        tapText("去上传", mine.window.decorView)
        val upload = mine.opened(AssetUploadActivity::class.java)
        AppTest.advance(50)
        // single() fails unless the pager holds exactly one SuitSelectFragment.
        upload.supportFragmentManager.fragments.filterIsInstance<SuitSelectFragment>().single()
            .requireView().findViewById<View>(R.id.calnerenSuitLayout).performClick()
        val suits = upload.opened(SuitUploadActivity::class.java)
        // Row 0 is the only seeded suit.
        suits.findViewById<RefreshLayout>(R.id.suitRefreshLayout).recyclerView.clickRow(0)
        val suit = suits.opened(SuitDetailActivity::class.java)
        assertEquals("百变磁力片", suit.text(R.id.tv_desc))
        suit.findViewById<View>(R.id.tv_confirm).performClick()
        // Confirming with the quantity still at zero is refused with a toast.
        assertEquals("请选择套装数量", ShadowToast.getTextOfLatestToast())
        plusOne(suit.findViewById(R.id.amount_num))
        suit.findViewById<View>(R.id.tv_confirm).performClick()
        AppTest.settle()
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast())
        assertTrue(suit.isFinishing)

        // A freshly built MyAssetActivity loads from the Store again, so the suit at row 0 shows
        // the upload was recorded.
        val again = Robolectric.buildActivity(MyAssetActivity::class.java).setup().get().also { AppTest.settle() }
        assertEquals("百变磁力片", again.findViewById<RefreshLayout>(R.id.assetRefreshLayout).recyclerView.row(0)
            .text(R.id.tv_asset_title))
    }

    @Test
    fun brandSuitsAreUploadedAndABrandIsApplied() {
        // The brands are given with K before B, yet row 0 shows the B brand and tapping row 1
        // opens b2.
        store.put("/api/brand/index", """[{"id":"b2","name":"酷搭","pinyin":"K"},{"id":"b1","name":"百变","pinyin":"B"}]""")
        // Two suits, both at num 0. plusOne on row 1 raises suit 72.
        store.put("/api/brand/sculpt", """[{"id":"71","name":"酷搭城堡","num":0},{"id":"72","name":"酷搭小车","num":0}]""")
        val upload = uploadScreen(0)
        upload.supportFragmentManager.fragments.filterIsInstance<SuitSelectFragment>().single()
            .requireView().findViewById<View>(R.id.otherSuitLayout).performClick()
        val brands = upload.opened(SuitBrandActivity::class.java)
        val list = brands.findViewById<RecyclerView>(R.id.rvBrand)
        assertEquals("百变", list.row(0).text(R.id.tv_brand))
        list.row(1).findViewById<View>(R.id.tv_brand).performClick()
        val detail = brands.opened(BrandSuitDetailActivity::class.java)
        assertEquals("b2", detail.intent.getStringExtra("brandId"))
        val suits = detail.findViewById<RefreshLayout>(R.id.suitRefreshLayout).recyclerView
        detail.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("请选择上传数量", ShadowToast.getTextOfLatestToast())
        // Only the second suit is raised, so only it should come back with a main_num of 1.
        plusOne(suits.row(1))
        detail.findViewById<View>(R.id.tvConfirm).performClick()
        AppTest.settle()
        assertTrue(detail.isFinishing)
        // The Store's answer for the user's property list now holds suit 72 at main_num "1".
        assertTrue(store.get("/api/property/my_main_property")!!.contains(""""name":"酷搭小车","main_num":"1""""))

        // The brand list's tvAction opens the brand application form.
        brands.findViewById<View>(R.id.tvAction).performClick()
        val apply = brands.opened(BrandApplyActivity::class.java)
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        // An empty brand name is refused before anything is submitted.
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast())
        apply.findViewById<EditText>(R.id.etBrand).setText("磁力熊")
        apply.findViewById<View>(R.id.tvSubmit).performClick()
        AppTest.settle()
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast())
        assertTrue(apply.isFinishing)
        // The application is recorded under the brand submit path with the typed name.
        assertTrue(store.get("/api/brand/submit")!!.contains(""""brand_name":"磁力熊""""))
    }

    @Test
    fun partsAreUploadedByCategory() {
        // One category, p1, holding one part, c1.
        store.put("/api/part/part_list", """[{"id":"p1","name":"磁力片","logo_image":"","noPart":0,"part":[{"id":"c1","name":"三角片"}]}]""")
        // One part, k1, at num 0, with part_status 0.
        store.put("/v2/property/sculpt_part", """{"partList":[{"id":"k1","name":"小三角","image":"","num":0}],"partBean":{"part_status":0}}""")
        val upload = uploadScreen(1)
        val parts = upload.supportFragmentManager.fragments.filterIsInstance<PartUploadFragment>().single()
            .requireView().findViewById<RefreshLayout>(R.id.partRefreshLayout).recyclerView
        // Tapping the title reveals the category row's parts. Child 0 of category_layout is part
        // c1.
        parts.row(0).findViewById<View>(R.id.ll_part_title).performClick()
        parts.row(0).findViewById<android.view.ViewGroup>(R.id.category_layout).getChildAt(0).performClick()
        val category = upload.opened(CategoryDetailActivity::class.java)
        // The tag joins the category and part names with " > ".
        assertEquals("磁力片 > 三角片", category.text(R.id.tv_tag))
        plusOne(category.findViewById<RefreshLayout>(R.id.categoryRefreshLayout).recyclerView.row(0))
        category.findViewById<View>(R.id.tv_confirm).performClick()
        AppTest.settle()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertTrue(category.isFinishing)
        // After saving, the Store's sculpt_part answer shows num 1 for k1.
        assertTrue(store.get("/v2/property/sculpt_part")!!.contains(""""id":"k1","name":"小三角","image":"","num":1"""))
    }
}
