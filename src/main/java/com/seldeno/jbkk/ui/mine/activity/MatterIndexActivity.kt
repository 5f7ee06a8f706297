/*
 * Shows a materials index screen with an upload button in the title bar, a search bar that slides
 * up over the title when tapped, and a tabbed pager of categories loaded from the server. onCreate
 * sets up the title, then initSearchLayout measures the layout and wires the search widgets, then
 * two requests start: the category list builds the tabs in initView, and the hot-key list fills
 * hotKeyList for the search result panel. The visibility of tvCancel marks whether search is
 * raised; both animators and onBackPressed check it. The label of tvCancel ("取消" or "搜索") decides
 * what tapping it does.
 */
package com.seldeno.jbkk.ui.mine.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.MarginLayoutParamsCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.api.BaseRestApi
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.HotKeyModel
import com.seldeno.jbkk.modle.MatterSortModel
import com.seldeno.jbkk.ui.baoming.CircleRequestHelper
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.GlobalSubmitActivity
import com.seldeno.jbkk.ui.home.activity.SubmitType
import com.seldeno.jbkk.ui.mine.fragment.MatterIndexFragment
import com.seldeno.jbkk.utils.IndicatorHelper
import com.seldeno.jbkk.utils.SimpleAnimatorListener
import com.seldeno.jbkk.utils.setOnTapListener
import com.seldeno.jbkk.widget.MatterSearchResultLayout
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.widget.SimpleTextWatcher

class MatterIndexActivity : BaseActivity() {
    /**
     * Height of titleLayout, measured in initSearchLayout. It is the search layout's top margin
     * while lowered, and both animators move the margin between this value and 0.
     */
    private var marginTop = 0
    /**
     * Width of searchBackdrop while lowered: screen width minus the backdrop's left and right
     * margins, e.g. 1080 - 30 - 30 = 1020.
     */
    private var searchMaxWidth = 0
    /**
     * Width of searchBackdrop while raised, leaving room for tvCancel and its end margin, e.g.
     * 1020 - 120 - 30 = 870.
     */
    private var searchMinWidth = 0
    /**
     * Filled by requestMatterSearchHotKeyList and handed to the result layout by
     * updateSearchHotKeyLayout. It keeps its old contents when a response has an empty list.
     */
    private val hotKeyList: MutableList<HotKeyModel> = ArrayList()
    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_matter_index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { v: View -> finish() }
        val ivNext = findViewById<CheckedTextView>(R.id.ivNext)
        ivNext.text = "我要上传"
        ivNext.visibility = View.VISIBLE
        ivNext.compoundDrawablePadding = SizeUtils.dp2px(3f)
        ivNext.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_matter_upload, 0, 0, 0)
        ivNext.setOnClickListener { v: View -> goNext() }
        initSearchLayout()
        requestMatterSort()
        requestMatterSearchHotKeyList()
    }

    /**
     * Opens the submit screen for the material type, with three empty string arguments.
     */
    override fun goNext() {
        super.goNext()
        GlobalSubmitActivity.startGlobalSubmitActivity(
            mContext,
            SubmitType.MATERIAL.key,
            "",
            "",
            ""
        )
    }

    /**
     * A visible tvCancel means search is raised, so Back lowers it instead of finishing the
     * activity.
     */
    override fun onBackPressed() {
        if (findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE) {
            operateLowerAnimator()
        } else {
            super.onBackPressed()
        }
    }

    private fun initSearchLayout() {
        // The callback runs once titleLayout has a size. The width fields need tvCancel's measured
        // width, so they are only valid after this callback.
        SizeUtils.forceGetViewSize(findViewById(R.id.titleLayout)) { view: View ->
            marginTop = view.height
            val screenWidth: Int = ScreenUtils.getScreenWidth()
            searchMaxWidth = screenWidth - ((findViewById<View>(R.id.searchBackdrop)
                .layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) - ((findViewById<View>(R.id.searchBackdrop)
                .layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            val cancelParams = findViewById<View>(R.id.tvCancel).layoutParams
            searchMinWidth = searchMaxWidth - findViewById<View>(R.id.tvCancel).width - (if (cancelParams is ViewGroup.MarginLayoutParams)
                MarginLayoutParamsCompat.getMarginEnd(cancelParams) else 0)
            setOnTapListener(findViewById(R.id.searchLayout)) { }
            updateSearchLayoutMarginTop(marginTop)
            findViewById<View>(R.id.searchBackdrop).layoutParams.width = searchMaxWidth
            findViewById<View>(R.id.searchBackdrop).requestLayout()
            // Gives the result layout a lambda that returns the trimmed field text. The "搜索" tap
            // path calls requestSearch() with no query and depends on this lambda.
            findViewById<MatterSearchResultLayout>(R.id.resultLayout)
                .setBeforeRequestSearch { findViewById<EditText>(R.id.etSearch).text.trim().toString() }
        }
        // The field is made focusable only when the raise animation ends. Until then, a tap
        // reaches the tap listener below and raises the bar instead of opening the keyboard.
        findViewById<EditText>(R.id.etSearch).setFocusable(false)
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val text = findViewById<EditText>(R.id.etSearch).text
                // Text made only of whitespace counts as empty. The label switches to "搜索" only
                // when real text is present.
                if (text.trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.tvCancel).text = "搜索"
                    findViewById<ImageView>(R.id.ivClear).visibility = View.VISIBLE
                    // Clearing the text fires this watcher again, which hides the clear button and
                    // resets the label. The hot-key panel is then prepared again.
                    setOnTapListener(findViewById(R.id.ivClear)) {
                        findViewById<EditText>(R.id.etSearch).setText("")
                        updateSearchHotKeyLayout()
                    }
                } else {
                    findViewById<TextView>(R.id.tvCancel).text = "取消"
                    findViewById<ImageView>(R.id.ivClear).visibility = View.GONE
                    // Sets a no-op tap handler, so the hidden clear button does nothing.
                    setOnTapListener(findViewById(R.id.ivClear)) {  }
                }
            }
        })
        // Only the IME search action is handled, and blank text is ignored. Returning false leaves
        // the default editor action handling in place.
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = findViewById<EditText>(R.id.etSearch).text.trim().toString()
                if (text.isNotEmpty()) {
                    findViewById<MatterSearchResultLayout>(R.id.resultLayout).requestSearch(text)
                }
            }
            false
        }
        setOnTapListener(findViewById(R.id.etSearch)) { operateRaiseAnimator() }
        setOnTapListener(findViewById(R.id.searchBackdrop)) { operateRaiseAnimator() }
        setOnTapListener(findViewById(R.id.tvCancel)) {
            if (findViewById<TextView>(R.id.tvCancel).text == "取消") {
                operateLowerAnimator()
            } else if (findViewById<TextView>(R.id.tvCancel).text == "搜索") {
                findViewById<MatterSearchResultLayout>(R.id.resultLayout).requestSearch()
            }
        }
        setOnTapListener(findViewById(R.id.resultLayout)) { operateLowerAnimator() }
    }

    /**
     * Returns early if search is already raised. Over 150 ms the top margin falls from marginTop
     * to 0 and the backdrop shrinks from searchMaxWidth by the cancel width. tvCancel is shown
     * only at the end of the animation.
     */
    private fun operateRaiseAnimator() {
        if (findViewById<View>(R.id.tvCancel).visibility == View.VISIBLE) {
            return
        }
        val start = marginTop
        val cancelParams = findViewById<View>(R.id.tvCancel).layoutParams
        // Cancel width plus its end margin. This equals searchMaxWidth - searchMinWidth, so the
        // backdrop ends at searchMinWidth.
        val width: Int = findViewById<View>(R.id.tvCancel).width + (if (cancelParams is ViewGroup.MarginLayoutParams)
            MarginLayoutParamsCompat.getMarginEnd(cancelParams) else 0)
        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 150
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                findViewById<View>(R.id.resultLayout).visibility = View.VISIBLE
            }

            // Once the bar is up, the hot keys are filled in, the field becomes focusable, and the
            // keyboard opens.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<View>(R.id.tvCancel).visibility = View.VISIBLE
                findViewById<MatterSearchResultLayout>(R.id.resultLayout).visibility = View.VISIBLE
                updateSearchHotKeyLayout()
                val etSearch: EditText = findViewById(R.id.etSearch)
                etSearch.setFocusable(true)
                etSearch.setFocusableInTouchMode(true)
                etSearch.requestFocus()
                KeyboardUtils.showSoftInput(etSearch)
            }
        })
        animator.addUpdateListener { value: ValueAnimator ->
            val progress = (value.animatedValue as Int) / 100.0f
            // With marginTop 150 and progress 0.4, the margin is (1 - 0.4) * 150 = 90.
            updateSearchLayoutMarginTop(((1 - progress) * start).toInt())
            findViewById<View>(R.id.searchBackdrop).layoutParams.width =
                searchMaxWidth - (progress * width).toInt()
            findViewById<View>(R.id.searchBackdrop).requestLayout()
        }
        animator.start()
    }

    /**
     * Reverses the raise animation. Returns early unless search is raised.
     */
    private fun operateLowerAnimator() {
        if (findViewById<View>(R.id.tvCancel).visibility != View.VISIBLE) {
            return
        }
        val start = marginTop
        val cancelParams = findViewById<View>(R.id.tvCancel).layoutParams
        val width: Int = findViewById<View>(R.id.tvCancel).width + (if (cancelParams is ViewGroup.MarginLayoutParams)
            MarginLayoutParamsCompat.getMarginEnd(cancelParams) else 0)
        val animator = ValueAnimator.ofInt(0, 100)
        animator.duration = 150
        animator.interpolator = LinearInterpolator()
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationStart(animation: Animator) {
                // tvCancel is hidden as soon as the animation starts, so the guard above rejects
                // repeat calls while it runs. Clearing the text resets the label to "取消" through
                // the watcher.
                findViewById<View>(R.id.tvCancel).visibility = View.INVISIBLE
                findViewById<MatterSearchResultLayout>(R.id.resultLayout).visibility = View.GONE
                findViewById<MatterSearchResultLayout>(R.id.resultLayout).hide()
                val etSearch: EditText = findViewById(R.id.etSearch)
                etSearch.setText("")
                // Making the field unfocusable again means the next tap raises the bar rather than
                // editing.
                etSearch.setFocusable(false)
                KeyboardUtils.hideSoftInput(etSearch)
            }
        })
        animator.addUpdateListener { value: ValueAnimator ->
            val progress = (value.animatedValue as Int) / 100.0f
            // With marginTop 150 and progress 0.4, the margin is 60. The width climbs from
            // searchMinWidth back to searchMinWidth + width, which equals searchMaxWidth.
            updateSearchLayoutMarginTop((start * progress).toInt())
            findViewById<View>(R.id.searchBackdrop).layoutParams.width =
                searchMinWidth + (progress * width).toInt()
            findViewById<View>(R.id.searchBackdrop).requestLayout()
        }
        animator.start()
    }

    /**
     * Copies rootLayout's current constraints on every call and changes only searchLayout's top
     * margin, so other constraints are kept. It runs on every animation frame.
     */
    private fun updateSearchLayoutMarginTop(value: Int) {
        val cs = ConstraintSet()
        cs.clone(findViewById<ConstraintLayout>(R.id.rootLayout))
        cs.setMargin(R.id.searchLayout, ConstraintSet.TOP, value)
        cs.applyTo(findViewById(R.id.rootLayout))
    }

    /**
     * Tapping a hot key that has a uri opens that route page. Otherwise the key's name is put in
     * the field with the caret at the end, and a search runs for that name. Setting the text also
     * switches the label to "搜索".
     */
    internal fun updateSearchHotKeyLayout() {
        findViewById<MatterSearchResultLayout>(R.id.resultLayout).prepare(hotKeyList
        ) { hotKey: HotKeyModel ->
            if (!TextUtils.isEmpty(hotKey.uri)) {
                JumpActivityManager.getInstance().startRoutePage(this, hotKey.uri)
            } else {
                findViewById<EditText>(R.id.etSearch).setText(hotKey.name)
                findViewById<EditText>(R.id.etSearch).setSelection(
                    findViewById<EditText>(
                        R.id.etSearch
                    ).text.length
                )
                findViewById<MatterSearchResultLayout>(R.id.resultLayout).requestSearch(hotKey.name)
            }
        }
    }

    /**
     * 搜索热词列表
     */
    private fun requestMatterSearchHotKeyList() {
        CircleRequestHelper.getInstance()
            .requestMatterHotKey { api: BaseRestApi? ->
                if (isDestroy) {
                    return@requestMatterHotKey
                }
                if (ApiHelper.filterError(api)) {
                    val list = JSONUtils.getObjectList(
                        api!!.responseData,
                        "data",
                        HotKeyModel::class.java
                    )
                    // An empty list does not replace the current hot keys.
                    if (list.isNotEmpty()) {
                        hotKeyList.clear()
                        hotKeyList.addAll(list)
                    }
                }
            }
    }

    private fun requestMatterSort() {
        CourseRequestHelper.getInstance()
            .requestMatterSort { api: BaseRestApi? ->
                if (isDestroy) {
                    return@requestMatterSort
                }
                if (ApiHelper.filterError(api)) {
                    val modelList = JSONUtils.getObjectList(
                        api!!.responseData,
                        "data",
                        MatterSortModel::class.java
                    )
                    initView(modelList)
                }
            }
    }

    /**
     * Builds parallel arrays in which index i holds a category's name and a fragment for its id.
     * These go to the indicator and pager as one tab per category. An empty list gives zero tabs.
     */
    private fun initView(sortList: ArrayList<MatterSortModel>) {
        val titles = arrayOfNulls<String>(sortList.size)
        val fragments = arrayOfNulls<Fragment>(sortList.size)
        for (i in sortList.indices) {
            val model = sortList[i]
            titles[i] = model.name
            fragments[i] = MatterIndexFragment.newInstance(model.id)
        }
        IndicatorHelper.bindMatterIndicator(
            this,
            titles,
            fragments,
            titles.size,
            findViewById(R.id.indicatorMatter),
            findViewById(R.id.vpMatter)
        )
    }
}
