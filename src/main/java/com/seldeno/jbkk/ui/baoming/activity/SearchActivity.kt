/*
 * Runs a search screen whose ViewSwitcher shows a keyword page (child 0) with hot keywords, search
 * history and a poster list, or a result page (child 1) with four tabbed result fragments. History
 * is read from SPUtils as JSON in onCreate and kept in memory with the newest keyword first. It is
 * written back in onDestroy, capped at cacheKeySize entries. Hot keywords are requested only while
 * their list is empty, and a successful response makes initKeyLayout rebuild hot keys, history and
 * posters together. Typed searches, history taps and hot keys without a uri all go through
 * showResultLayout, which also records the keyword.
 */
package com.seldeno.jbkk.ui.baoming.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.android.flexbox.FlexboxLayout
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.CacheKeyModel
import com.seldeno.jbkk.modle.HotKeyModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.baoming.fragment.SearchResultAllTabFragment
import com.seldeno.jbkk.ui.baoming.fragment.SearchResultCourseTabFragment
import com.seldeno.jbkk.ui.baoming.fragment.SearchResultTaskTabFragment
import com.seldeno.jbkk.ui.baoming.fragment.SearchResultUserTabFragment
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.utils.poster.PosterHelper
import com.seldeno.jbkk.utils.track.TrackHelper
import com.seldeno.jbkk.widget.HeadSearchView
import com.seldeno.jbkk.widget.TipDialog

import foundation.ToastManager
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.widget.viewpager.HackyViewPager

/**
 * Preferences key holding the history as a JSON array of CacheKeyModel; clearCacheData writes an
 * empty string, which the isNullOrEmpty check in getCacheData reads as no history.
 */
private const val CacheKey = "search_cache_key_v1"

class SearchActivity : BaseActivity() {

    /**
     * The in-memory list is never trimmed, so after 15 distinct searches all 15 stay in memory,
     * but onDestroy saves only the first 12, which are the newest.
     */
    private val cacheKeySize = 12
    /**
     * Filled only from a successful hot-key response; while it stays empty, every showKeyLayout
     * call requests again.
     */
    private val hotKeyList: MutableList<HotKeyModel> = mutableListOf()
    /**
     * Newest first; insertCacheKey moves a repeated keyword to the front by removing entries that
     * are equal under CacheKeyModel equals.
     */
    private val cacheKeyList: MutableList<CacheKeyModel> = mutableListOf()
    /**
     * Drives loadingLayout through the observer registered in onCreate; initResultLayout sets it
     * true, and the all-tab fragment's finish callback sets it false.
     */
    private val showLoading = MutableLiveData<Boolean>()

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_search_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cacheKeyList.clear()
        // Loaded before initViews, so the list is ready when a hot-key response triggers
        // rendering.
        getCacheData()?.let { cacheKeyList.addAll(it) }
        initViews()
        showLoading.observe(this){
            // A null value counts as hidden because of the == true comparison.
            findViewById<LinearLayout>(R.id.loadingLayout).isVisible = it == true
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both animations disables the transition when the screen is left.
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nothing is written for an empty list, so a cleared history stays as the empty string
        // that clearCacheData stored.
        if (cacheKeyList.isNotEmpty()) {
            val spUtils = SPUtils.getInstance()
            // coerceAtMost keeps subList in range when there are fewer entries than the cap; for
            // example, 5 entries give subList(0, 5).
            val list = cacheKeyList.subList(0, cacheKeyList.size.coerceAtMost(cacheKeySize))
            spUtils.put(CacheKey, GsonUtils.toJson(list))
        }
    }

    private fun initViews() {
        findViewById<HeadSearchView>(R.id.searchHead).apply {
            setHint(getString(R.string.search_hint))
            setOnSearchCallback(searchCallback)
        }
        // The callback receives the soft input height; smaller values, including 0 when the
        // keyboard closes, leave the current page as it is.
        KeyboardUtils.registerSoftInputChangedListener(this){
            LogUtils.d("registerSoftInputChangedListener $it")
            // soft keyboard opened: go back to the keyword layout
            if (it > 200) {
                showKeyLayout()
            }
        }
        // Starts on the keyword page, which also fires the first hot-key request.
        showKeyLayout()
    }

    private val searchCallback = object : HeadSearchView.OnSearchCallback {
        override fun onSearch(keyWords: String?) {
            // Null or empty input shows a toast and keeps the current page; whitespace-only text
            // is not empty, so it is searched.
            if (keyWords.isNullOrEmpty()) {
                ToastManager.manager.show(getString(R.string.search_keyword_empty))
                return
            }
            showResultLayout(keyWords)
        }

        override fun onCancel() {
            finish()
        }

        override fun onClear() {
            // Clearing the text returns to the keyword page.
            showKeyLayout()
        }
    }

    private fun showKeyLayout() {
        findViewById<ViewSwitcher>(R.id.vsSearch).displayedChild = 0
        // A failed or empty response leaves the list empty, so the next call retries.
        if (hotKeyList.isEmpty()) {
            requestHotKey()
        }
    }

    private fun showResultLayout(keyWords: String) {
        findViewById<ViewSwitcher>(R.id.vsSearch).displayedChild = 1
        findViewById<HeadSearchView>(R.id.searchHead).setKeywords(keyWords)
        initResultLayout(keyWords)
        insertCacheKey(keyWords)
    }

    private fun requestHotKey() {
        CircleRequestHelper.getInstance().requestHotKey {
            // Drops the response if the activity is gone, since the callback touches views.
            if (isDestroy) {
                return@requestHotKey
            }
            if (!ApiHelper.filterError(it)) {
                return@requestHotKey
            }
            // Reads the data array from the response; a null or empty list returns early without
            // rendering anything.
            val keyList = JSONUtils.getObjectList(it.responseData, "data", HotKeyModel::class.java)
            if (keyList.isNullOrEmpty()) {
                return@requestHotKey
            }
            hotKeyList.clear()
            hotKeyList.addAll(keyList)
            // This is the only caller of initKeyLayout, so history and posters appear only after a
            // non-empty hot-key response.
            initKeyLayout()
        }
    }

    private fun insertCacheKey(key: String) {
        // Searching a, then b, then a gives [a, b], with no duplicate a.
        cacheKeyList.removeAll(listOf(CacheKeyModel(key)))
        cacheKeyList.add(0, CacheKeyModel(key))
    }

    private fun getCacheData(): MutableList<CacheKeyModel>? {
        val spUtils = SPUtils.getInstance()
        val cacheKey = spUtils.getString(CacheKey, null)
        if (cacheKey.isNullOrEmpty()) {
            return null
        }
        val type = GsonUtils.getListType(CacheKeyModel::class.java)
        // Parses the stored JSON into a list of CacheKeyModel using a list type built for that
        // class.
        return GsonUtils.fromJson(cacheKey, type)
    }

    private fun clearCacheData() {
        SPUtils.getInstance().put(CacheKey, "")
    }

    private fun initKeyLayout() {
        initHotKey()
        initCacheKey()
        initSearchPoster()
    }

    private fun initHotKey() {
        if (hotKeyList.isNotEmpty()) {
            // Clearing first stops repeated renders from stacking duplicate views.
            findViewById<FlexboxLayout>(R.id.hotKeyContainer).removeAllViews()
            hotKeyList.forEach {
                val tvKey = TextView(mContext)
                tvKey.text = it.name
                // A hot key with a uri opens that route instead of searching; otherwise its name
                // is searched and added to history.
                tvKey.setOnClickListener { _ ->
                    if (it.uri.isNullOrEmpty()) {
                        showResultLayout(it.name!!)
                    } else {
                        JumpActivityManager.getInstance().startRoutePage(this, it.uri)
                    }
                }
                tvKey.setTextColor(ColorUtils.getColor(R.color.color_404040))
                // sp2px already returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
                // scaling it twice.
                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
                val mlp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                mlp.rightMargin = SizeUtils.dp2px(24f)
                mlp.bottomMargin = SizeUtils.dp2px(12f)
                findViewById<FlexboxLayout>(R.id.hotKeyContainer).addView(tvKey, mlp)
            }
        }
    }

    private fun initCacheKey() {
        // History is loaded from preferences in onCreate; this only renders the in-memory list.
        if (cacheKeyList.isNotEmpty()) {
            findViewById<TextView>(R.id.tvCacheKey).isVisible = true
            findViewById<ImageView>(R.id.ivCacheClear).isVisible = true
            findViewById<FlexboxLayout>(R.id.cacheKeyContainer).isVisible = true
            findViewById<FlexboxLayout>(R.id.cacheKeyContainer).removeAllViews()
            cacheKeyList.forEach {
                val tvKey = TextView(mContext)
                tvKey.text = it.key
                // Tapping a history entry searches it again, which also moves it to the front.
                tvKey.setOnClickListener { _ ->
                    showResultLayout(it.key!!)
                }
                tvKey.maxLines = 1
                tvKey.isSingleLine = true
                tvKey.gravity = Gravity.CENTER
                tvKey.minWidth = SizeUtils.dp2px(50f)
                tvKey.ellipsize = TextUtils.TruncateAt.END
                tvKey.setTextColor(ColorUtils.getColor(R.color.color_404040))
                tvKey.setBackgroundResource(R.drawable.sharp_corner_solid_f1f1f1)
                tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
                tvKey.setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(8f), SizeUtils.dp2px(10f), SizeUtils.dp2px(8f))
                val mlp = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                mlp.rightMargin = SizeUtils.dp2px(10f)
                mlp.bottomMargin = SizeUtils.dp2px(10f)
                findViewById<FlexboxLayout>(R.id.cacheKeyContainer).addView(tvKey, mlp)
            }
            // The listener is set again on every render; confirming wipes both the stored and the
            // in-memory history.
            findViewById<ImageView>(R.id.ivCacheClear).setOnTapListener {
                TipDialog.show(
                    this,
                    "确认删除全部历史记录?",
                    "确定",
                    "取消",
                    true,
                    { dialog, _ ->
                        dialog.dismiss()
                        // The stored value is cleared at once, and onDestroy then skips writing
                        // because the list is empty.
                        clearCacheData()
                        cacheKeyList.clear()
                        // Re-renders the now empty history so the history title, clear button and
                        // container are hidden.
                        initCacheKey()
                    },
                    null
                )
            }
        } else {
            findViewById<TextView>(R.id.tvCacheKey).isVisible = false
            findViewById<ImageView>(R.id.ivCacheClear).isVisible = false
            findViewById<FlexboxLayout>(R.id.cacheKeyContainer).isVisible = false
        }
    }

    private fun initSearchPoster() {
        val searchPoster = PosterHelper.getPostersByTag("app_search")
        // A missing poster group or an empty list hides the whole poster section.
        if (searchPoster?.list.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.posterLayout).isVisible = false
            return
        } else {
            findViewById<LinearLayout>(R.id.posterLayout).isVisible = true
            findViewById<TextView>(R.id.tvPosterTitle).text =  searchPoster?.title ?: ""
            // The icon loads from the poster's image, with a local drawable passed as the default.
            GlideHelper.loadImage(this, findViewById<ImageView>(R.id.ivPosterIcon), searchPoster?.image, R.mipmap.icon_search_poster)
            findViewById<LinearLayout>(R.id.posterContainer).removeAllViews()
            searchPoster?.list?.forEachIndexed { index, posterBean ->
                val contentView = LayoutInflater.from(this).inflate(
                    R.layout.item_search_poster,
                    findViewById<LinearLayout>(R.id.posterContainer),
                    false
                ).apply {
                    val ivOrder = findViewById<ImageView>(R.id.ivOrder)
                    // The first three rows get distinct marker colors and white numbers; later
                    // rows get a white marker with numbers in color_ffc613.
                    when (index) {
                        0 -> ivOrder.setImageResource(R.color.red)
                        1 -> ivOrder.setImageResource(R.color.color_ff6600)
                        2 -> ivOrder.setImageResource(R.color.color_ffc613)
                        else -> ivOrder.setImageResource(R.color.white)
                    }
                    val tvOrder = findViewById<TextView>(R.id.tvOrder)
                    // The shown rank is one-based, so index 0 shows 1.
                    tvOrder.text = (index + 1).toString()
                    tvOrder.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14f).toFloat())
                    if (index <= 2) {
                        tvOrder.setTextColor(ColorUtils.getColor(R.color.white))
                    } else {
                        tvOrder.setTextColor(ColorUtils.getColor(R.color.color_ffc613))
                    }
                    findViewById<TextView>(R.id.tvTitle).text = posterBean.title
                    // The divider is hidden only on the last row; with 4 posters, index 3 has
                    // none.
                    findViewById<View>(R.id.line).isVisible = index != searchPoster?.list!!.size - 1
                    setOnClickListener {
                        // Rows without a link do nothing when tapped; linked rows open the route
                        // and record a click with the poster tag.
                        if (!posterBean.link.isNullOrEmpty()) {
                            JumpActivityManager.getInstance().startRoutePage(this@SearchActivity, posterBean.link)
                            TrackHelper.clickEventTrack("app_poster", posterBean.tag)
                        }
                    }
                }
                findViewById<LinearLayout>(R.id.posterContainer).addView(contentView)
            }
        }
    }

    private fun initResultLayout(keyWords: String) {
        showLoading.value =true
        // Labels pair with the fragments below by array position.
        val tabList = arrayOf("全部", "课程", "作品", "学员")
        val fragments = arrayOf(
            SearchResultAllTabFragment.newInstance(keyWords)
                .setRequestFinish {
                    showLoading.value = false
                    // When the all-tab result carries a link uri, the activity opens that route
                    // and switches back to the keyword page.
                    if (it?.link != null && !it.link.uri.isNullOrEmpty()) {
                        JumpActivityManager.getInstance().startRoutePage(this, it.link.uri)
                        showKeyLayout()
                    }
                }
                .setOnTabMoreClickListener(object :SearchResultAllTabFragment.OnTabMoreClickListener{
                    override fun onTabMoreClick(index: Int) {
                        if(isDestroy){
                            return
                        }
                        // The index from the more button selects the matching pager page; for
                        // example, index 1 shows the second tab.
                        findViewById<HackyViewPager>(R.id.vpResult).setCurrentItem(index)
                    }
                }),
            SearchResultCourseTabFragment.newInstance(keyWords),
            SearchResultTaskTabFragment.newInstance(keyWords),
            SearchResultUserTabFragment.newInstance(keyWords),
        )
        // Runs on every search, binding fresh fragments built for the new keyword.
        IndicatorHelper.bind(
            this, tabList, fragments, 3,
            findViewById(R.id.indicatorResult),
            findViewById(R.id.vpResult)
        )
    }
}
