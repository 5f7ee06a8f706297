/*
 * Shows a list of brands grouped by a pinyin letter, with a floating group header (tvFloat) and a
 * letter side bar for jumping through the list. requestData loads and sorts the list, fills
 * letterIndexMap with the first position of each letter, and hands the list to the adapter. The
 * scroll listener keeps the header text, its push-up offset and the side bar selection in step
 * with the first visible row. Touching the side bar scrolls the list through the same map, so the
 * map must be filled before the side bar is used.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ScreenUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SuitBrandModel
import com.seldeno.jbkk.ui.mine.MineRequestHelper
import com.seldeno.jbkk.ui.mine.adapter.SuitBrandAdapter
import com.seldeno.jbkk.utils.CommonUtils
import com.seldeno.jbkk.widget.SideBar

import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils

import kotlinx.android.synthetic.main.activity_suit_brand.*

class SuitBrandActivity : BaseActivity() {
    private var suitBrandAdapter: SuitBrandAdapter? = null
    // Adapter position of the row whose letter tvFloat currently shows; -1 until the first scroll
    // event, so the first onScrolled always sets the header text.
    private var currentPosition = -1
    // Maps each pinyin letter to the first adapter position with that letter, e.g. sorted letters
    // A,A,B give A→0 and B→2.
    private val letterIndexMap = mutableMapOf<String, Int>()

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_suit_brand)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        title = "磁力片品牌"

        initView()
        requestData()
    }

    private fun initView() {
        tvAction.setOnClickListener { JumpActivityManager.getInstance().toBrandApplyActivity(this) }
        suitBrandAdapter = SuitBrandAdapter(null)
        // Only taps on the brand text view open the detail page, passing the tapped model's id;
        // other child clicks are ignored.
        suitBrandAdapter?.setOnItemChildClickListener { _, view, i ->
            when (view.id) {
                R.id.tv_brand -> {
                    val suitBrandModel = suitBrandAdapter?.data?.get(i)
                    suitBrandModel?.let {
                        JumpActivityManager.getInstance().toBrandSuitDetailActivity(this, it.id)
                    }
                }
                else -> {
                }
            }
        }
        val layoutManager = LinearLayoutManager(mContext)
        rvBrand.layoutManager = layoutManager
        rvBrand.adapter = suitBrandAdapter
        // Makes tvFloat act as a sticky group header that is pushed upward when the next group's
        // first row reaches it.
        rvBrand.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Header height, read on each scroll state change rather than at setup, when tvFloat
            // may not be laid out yet; it stays 0 until the first state change.
            var floatHeight = 0

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                floatHeight = tvFloat.height
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = layoutManager.findFirstVisibleItemPosition()
                suitBrandAdapter?.let { adapter ->
                    if (position >= 0 && position < adapter.data.size) {
                        val group: SuitBrandModel = adapter.data[position] as SuitBrandModel
                        val nextGroup = adapter.data.getOrNull(position + 1)
                        // Row after the one the header was last set for; the push-up offset below
                        // is measured from its top.
                        val firstVisibleView = layoutManager.findViewByPosition(currentPosition + 1)
                        sideBar.setChoose(group.pinyin)
                        // The header moves only when the first visible row ends its group, i.e.
                        // the next row has a different letter.
                        if (nextGroup != null && group.pinyin != nextGroup.pinyin && firstVisibleView != null) {
                            // The next group's row has reached the header, so the header is
                            // shifted up by the overlap: with floatHeight 60 and a top of 20, y
                            // becomes -40.
                            if (firstVisibleView.top <= floatHeight) {
                                // 滑动
                                tvFloat.y = -(floatHeight - firstVisibleView.top).toFloat()
                            } else {
                                tvFloat.y = 0f
                            }
                        }
                        // On entering a new first visible row, the header is reset to the top and
                        // its text switched to that row's letter.
                        if (currentPosition != position) {
                            tvFloat.y = 0f
                            currentPosition = position
                            tvFloat.text = (adapter.data[currentPosition] as SuitBrandModel).pinyin
                        }
                    }
                }
            }
        })

        // Side bar height is a fixed share of screen height: a 1750 px screen gives 1000 px.
        sideBar.getLayoutParams().height =
            (ScreenUtils.getScreenHeight() / 1.75).toInt()
        sideBar.setOnLetterChangedListener(object : SideBar.OnLetterChangedListener {
            override fun onLetterChanged(letter: String) {
                updateFloatLetter(letter)
                handleLetterChanged(letter, layoutManager)
            }

            // Hides the large letter preview when the finger lifts from the side bar.
            override fun onActionUp() {
                tvLetter.visibility = View.GONE
            }
        })
    }

    private fun requestData() {
        showSwiftLoading()
        MineRequestHelper.getInstance().requestSuitBrandList { api: BaseRestApi ->
            hideLoading()
            // The callback may arrive after the activity is gone, so views are not touched then.
            if (isDestroy) return@requestSuitBrandList
            if (ApiHelper.filterError(api)) {
                val brandList =
                    JSONUtils.getObjectList(api.responseData, "data", SuitBrandModel::class.java)
                if (!CommonUtils.isEmptyList(brandList)) {
                    // Sorting uses the model's own ordering and happens before the index map is
                    // built, so the map's positions match the adapter's order.
                    brandList.sort()
                    for (model in brandList) {
                        val letter = model.pinyin
                        // Only the first model of each letter is recorded, giving the group's
                        // start position.
                        if (letterIndexMap[letter] == null) {
                            letterIndexMap[letter] = brandList.indexOf(model);
                        }
                    }
                    tvFloat.visibility = View.VISIBLE
                    sideBar.visibility = View.VISIBLE
                    tvAction.visibility = View.VISIBLE
                    suitBrandAdapter?.setNewData(brandList)
                } else {
                    tvAction.visibility = View.GONE
                    suitBrandAdapter?.emptyView = View.inflate(mContext, R.layout.empty_view, null)
                }
            }
        }
    }

    private fun updateFloatLetter(letter: String) {
        // Places the preview letter at the side bar's vertical position for that letter.
        val distance = sideBar.getDistanceByLetter(letter)
        tvLetter.y = distance.toFloat()
        tvLetter.text = letter
        tvLetter.visibility = View.VISIBLE
    }

    // Scrolls so that the group for the letter starts at the top of the list, or to the nearest
    // earlier letter that has brands.
    private fun handleLetterChanged(letter: String, layoutManager: LinearLayoutManager) {
        suitBrandAdapter?.let {
            val position = letterIndexMap[letter]
            val index: Int = SideBar.letters.indexOf(letter)
            if (position != null) {
                layoutManager.scrollToPositionWithOffset(position, 0)
            } else if (index <= 0) {
                layoutManager.scrollToPositionWithOffset(0, 0)
            } else {
                // Walks back one letter and tries again: with letters A,B,C, brands only under A
                // and B, and B starting at position 2, touching C scrolls to position 2.
                handleLetterChanged(SideBar.letters[index - 1], layoutManager)
            }
        }
    }
}
