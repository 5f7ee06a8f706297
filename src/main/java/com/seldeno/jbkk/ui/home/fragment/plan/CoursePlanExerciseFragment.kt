/*
 * Shows one course-plan exercise question and lets the user pick one answer option, then marks
 * that option right or wrong. initFragment reads the PlanExerciseModel passed in through
 * newInstance and fills in the index, the title and an optional question image. It then inflates
 * one option view per content item, as square image tiles in contentLayout (model type 1) or as
 * text rows in contentTextLayout (type 2). Each tap goes to updateOptionStatus, which clears the
 * previous choice, marks and redraws the new one, shakes it when its status is not 1 and reports
 * it to the host activity. lastSelectedPosition indexes both the model's content list and the
 * container's children, so the two must stay in the same order; the host can block taps with
 * setEnable, undo the choice with clearFlag and read it with getOptionModel.
 */
package com.seldeno.jbkk.ui.home.fragment.plan

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.CycleInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.plan.PlanExerciseContentModel
import com.seldeno.jbkk.modle.plan.PlanExerciseModel
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanExerciseActivity
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.base.fragment.LazyFragment

class CoursePlanExerciseFragment : LazyFragment() {

    /**
     * When false, updateOptionStatus ignores taps entirely; only setEnable and clearFlag change
     * it.
     */
    private var enable: Boolean = true
    /**
     * True while a wrong-answer shake is running, so a second wrong tap in that time starts no new
     * shake.
     */
    private var animate = false

    // 已选答案位置
    private var lastSelectedPosition:Int = -1

    // 选项类型 1-图片 2-文字 3-其他
    private var type: Int = 1

    /**
     * The view ids looked up through requireView() in this class all come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_course_plan_exercise
    }

    companion object {
        /**
         * The "exerciseModel" key must match the one read by the lazy exerciseModel below.
         */
        fun newInstance(exerciseModel: PlanExerciseModel): CoursePlanExerciseFragment {
            val fragment = CoursePlanExerciseFragment()
            val bundle = Bundle().apply {
                putSerializable("exerciseModel", exerciseModel)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments on first use and then kept. A missing or non-matching argument
     * yields null, and initFragment then does nothing.
     */
    private val exerciseModel by lazy {
        arguments?.getSerializable("exerciseModel") as? PlanExerciseModel
    }

    /**
     * Every lookup goes through requireView(), which throws if the fragment has no view yet, so
     * this must run after the view exists.
     */
    override fun initFragment() {
        exerciseModel?.also {
            // Each pass overwrites type, so only the last option decides it. Null or empty content
            // leaves it at 1. It picks the success and failed icons, while the layout mode and the
            // container searched on reset follow the model's own type.
            it.content?.forEach { content ->
                type = when {
                    // An option with both an image path and input text counts as 1, since the
                    // image test comes first.
                    !content.imgPath.isNullOrBlank() -> 1
                    !content.question_input.isNullOrBlank() -> 2
                    else -> 3
                }
            }
            requireView().findViewById<TextView>(R.id.tvIndex).text = it.indexText
            requireView().findViewById<TextView>(R.id.tvContent).text = it.c_title
            if (!it.question_file.isNullOrBlank()) {
                // Posted so the widths are read after layout; before that they would be 0 and the
                // limit would be wrong.
                requireView().findViewById<LinearLayout>(R.id.layoutContent).post {
                    // 设置文字宽度，防止图片被覆盖
                    requireView().findViewById<TextView>(R.id.tvContent).maxWidth =
                        requireView().findViewById<LinearLayout>(R.id.layoutContent).width - requireView().findViewById<TextView>(R.id.tvIndex).width -requireView().findViewById<ImageView>(R.id.ivSubject).width- SizeUtils.dp2px(20f)
                }
                requireView().findViewById<ImageView>(R.id.ivSubject).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivSubject).let { ivSubject ->
                    GlideHelper.loadImage(
                        mContext,
                        ivSubject,
                        it.question_file,
                        R.mipmap.default_course
                    )
                    // 点击查看大图
                    ivSubject.setOnClickListener { view ->
                        JumpActivityManager.getInstance().toLargeImageActivity(
                            mContext,
                            arrayListOf(it.question_file), 0
                        )
                    }
                }
            }
            // Model types other than 1 and 2 build no options at all, leaving only the index,
            // title and question image.
            if (it.type == 1) {//选项是图片模式

                // Clearing first keeps the children in step with content, so child index i is
                // always content item i.
                requireView().findViewById<LinearLayout>(R.id.contentLayout).removeAllViews()
                it.content?.let { content ->
                    if (content.isNotEmpty()) {
                        requireView().findViewById<View>(R.id.contentLayout)
                            .apply {
                                // Inside this callback, it is the measured size of contentLayout,
                                // not the model.
                                SizeUtils.forceGetViewSize(this) {
                                    // Example: a 1080 px wide, 300 px high container at 3x density
                                    // gives width 1080 - 90 = 990 and marginXY = min(247, 300) =
                                    // 247 px per tile.
                                    val width = it.width - SizeUtils.dp2px(30f)
                                    val marginXY = minOf(
                                        width / 4,
                                        it.height
                                    )
                                    // Options are added in content order, which
                                    // resetLastSelectedOption and updateOptionStatus rely on when
                                    // they call getChildAt with the content index.
                                    content.forEachIndexed { index, contentModel ->//动态添加选项

                                        val optionItemView =
                                            LayoutInflater.from(mContext).inflate(
                                                R.layout.item_course_plan_exercise_options,
                                                requireView().findViewById<ViewGroup>(R.id.contentLayout),
                                                false
                                            )


                                        // Applies any isSelected and status already stored on the
                                        // model, so a rebuilt view shows the earlier choice.
                                        updateOptionUI(contentModel, optionItemView)

                                        optionItemView.findViewById<ImageView>(R.id.ivOption)
                                            .also { iv ->
                                                GlideHelper.loadImage(
                                                    mContext,
                                                    iv,
                                                    contentModel.imgPath,
                                                    R.mipmap.default_course
                                                )
                                            }

                                        // Tiles are square, marginXY on each side.
                                        val params =
                                            ViewGroup.MarginLayoutParams(marginXY, marginXY)
                                        with(params) {
                                            if (content.size == 2) {
                                                // Uses the full width, not the reduced one. With the
                                                // example above, (1080 - 494) / 3 = 195, so the gaps
                                                // come to 195 + 247 + 195 + 247 + 195 = 1079 px.
                                                val margin = (it.width - marginXY * 2) / 3
                                                //两个选项布局均分，居中显示
                                                leftMargin = margin
                                                if (index == content.size - 1) {
                                                    rightMargin = margin
                                                }
                                            } else if (content.size == 3) {
                                                // 三个选项布局均分，居中显示
                                                val margin = (it.width - marginXY * 3) / 4
                                                // With the example above, (1080 - 741) / 4 = 84 px
                                                // before each tile and after the last one.
                                                leftMargin = margin
                                                if (index == content.size - 1) {
                                                    rightMargin = margin
                                                }
                                            } else {
                                                //其余情况选项布局左对齐
                                                if (index != 0) {
                                                    // This case covers one option and four or more: the
                                                    // first tile has no margin and the rest have 10 dp
                                                    // to their left, with nothing to fit them to the
                                                    // width.
                                                    leftMargin = SizeUtils.dp2px(10f)
                                                }
                                            }
                                        }
                                        optionItemView.layoutParams = params
                                        // The index is fixed when the loop runs, so it always
                                        // points at this view's own child slot.
                                        optionItemView.setOnTapListener(300L) {
                                            updateOptionStatus(
                                                index,
                                                requireView().findViewById<LinearLayout>(R.id.contentLayout),
                                                contentModel
                                            )
                                        }
                                        requireView().findViewById<LinearLayout>(R.id.contentLayout)
                                            .addView(optionItemView)
                                    }

                                }

                            }
                    }
                }
            } else if (it.type == 2) {//选项是文字模式
                // Text mode uses the scroll container and clears its old rows first, for the same
                // index match as in image mode.
                requireView().findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.contentTextLayout).removeAllViews()
                it.content?.let { content ->
                    if (content.isNotEmpty()) {
                        requireView().findViewById<View>(R.id.contentLayout)
                            .apply {
                                // Here the size callback only delays building until contentLayout
                                // is measured; the size itself is not used.
                                SizeUtils.forceGetViewSize(this) {
                                    content.forEachIndexed { index, contentModel ->//动态添加选项
                                        val optionItemView =
                                            LayoutInflater.from(mContext).inflate(
                                                R.layout.item_course_plan_exercise_text_options,
                                                requireView().findViewById<ViewGroup>(R.id.contentLayout),
                                                false
                                            )

                                        updateOptionUI(contentModel, optionItemView)
                                        // Text rows show question_input. Any image path is ignored
                                        // in this mode, although the type field may still pick
                                        // image icons.
                                        optionItemView.findViewById<TextView>(R.id.tvOption).text =
                                            contentModel.question_input
                                        optionItemView.setOnTapListener(300L) {
                                            updateOptionStatus(
                                                index,
                                                requireView().findViewById<LinearLayout>(R.id.contentTextLayout),
                                                contentModel
                                            )
                                        }
                                        // Rows go into contentTextLayout in content order, the
                                        // container resetLastSelectedOption reads for type 2.
                                        requireView().findViewById<LinearLayout>(R.id.contentTextLayout)
                                            .addView(optionItemView)
                                    }

                                }

                            }
                    }
                }
            }
        }
    }

    fun setEnable(enable: Boolean) {
        this.enable = enable
    }

    /**
     * The reset must run before the position is cleared, because it reads lastSelectedPosition to
     * find the option to unmark.
     */
    fun clearFlag() {
        enable = true
        resetLastSelectedOption()
        lastSelectedPosition = -1
    }

    /**
     * Null when nothing is chosen, or when the model or its content is null.
     */
    fun getOptionModel(): PlanExerciseContentModel? {
        return if (lastSelectedPosition != -1) {
            exerciseModel?.content?.get(lastSelectedPosition)
        } else null
    }

    /**
     * Three states: selected with status 1 shows the flag and a success icon; selected with any
     * other status hides the flag and shows a failed icon; not selected hides both.
     */
    private fun updateOptionUI(
        contentModel: PlanExerciseContentModel,
        optionItemView: View
    ) {
        if (contentModel.isSelected) {
            if (contentModel.status == 1) {
                optionItemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.VISIBLE
                optionItemView.findViewById<ImageView>(R.id.ivForeground).let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(
                        when (type) {
                            1 -> R.mipmap.icon_course_plan_option_success
                            else -> R.mipmap.icon_course_plan_text_option_success
                        }
                    )
                }
            } else {
                optionItemView.findViewById<ImageView>(R.id.ivFlag).visibility =
                    View.INVISIBLE
                optionItemView.findViewById<ImageView>(R.id.ivForeground).let {
                    it.visibility = View.VISIBLE
                    it.setImageResource(
                        when (type) {
                            1 -> R.mipmap.icon_course_plan_option_failed
                            else -> R.mipmap.icon_course_plan_text_option_failed
                        }
                    )
                }
            }
        } else {
            optionItemView.findViewById<ImageView>(R.id.ivFlag).visibility = View.INVISIBLE
            optionItemView.findViewById<ImageView>(R.id.ivForeground).visibility =
                View.INVISIBLE
        }
    }


    // 点击选项 更新UI
    fun updateOptionStatus(
        index: Int,
        contentLayout: LinearLayout,
        contentModel: PlanExerciseContentModel
    ) {
        // 不可选时直接返回
        if (!enable) {
            // A disabled fragment also skips the activity callback below, so the host hears of no
            // choice.
            return
        }
        // 重置上一个选项
        resetLastSelectedOption()

        // 记录当前选项位置
        lastSelectedPosition = index

        // 标记为已选
        contentModel.isSelected = true
        // By now the option at the old position has been unmarked, which is why that reset runs
        // before lastSelectedPosition is overwritten. Tapping the same option again unmarks it,
        // marks it again and reports it again.
        val optionItemView = contentLayout.getChildAt(index)
        updateOptionUI(contentModel, optionItemView)

        // Any status other than 1 counts as wrong. After this, the choice goes to the host only if
        // it is a CoursePlanExerciseActivity.
        if (contentModel.status != 1 && !animate) {
            // CycleInterpolator(2f) swings the offset out toward 20 and back past zero twice
            // within 150 ms, ending near its start.
            contentLayout.getChildAt(index).animate().translationX(20f)
                .setInterpolator(CycleInterpolator(2f))
                .setListener(object : Animator.AnimatorListener {
                    // Set when the shake starts, not when it is requested, so the flag stays false
                    // if it never starts.
                    override fun onAnimationStart(animation: Animator) {
                        animate = true
                    }

                    // Both end and cancel clear the flag; if either did not, no later wrong answer
                    // would shake.
                    override fun onAnimationEnd(animation: Animator) {
                        animate = false
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        animate = false
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }
                }).setDuration(150).start()
        }

        (activity as? CoursePlanExerciseActivity)?.onOptionSelected(contentModel)
    }

    // 重置上一个选项的UI
    private fun resetLastSelectedOption() {
        // requireView() throws once the view is gone, and get throws if the index is out of range;
        // both are caught below.
        try {
            // -1 means nothing has been chosen, so there is nothing to reset.
            if (lastSelectedPosition != -1) {
                // isSelected is cleared before any view lookup, so the model is unmarked even if
                // the view update below fails.
                exerciseModel?.content?.get(lastSelectedPosition)?.let { lastSelectedContentModel ->
                    lastSelectedContentModel.isSelected = false
                // The container follows the model's layout mode, the same one filled in initFragment.
                when (exerciseModel?.type) {
                        1 -> {
                            val lastSelectedView =
                                requireView().findViewById<LinearLayout>(R.id.contentLayout)
                                    .getChildAt(lastSelectedPosition)
                            // With isSelected now false, updateOptionUI hides both the flag and
                            // the foreground of the old option.
                            updateOptionUI(lastSelectedContentModel, lastSelectedView)
                        }
                        2 -> {
                            val lastSelectedView =
                                requireView().findViewById<LinearLayout>(R.id.contentTextLayout)
                                    .getChildAt(lastSelectedPosition)
                            updateOptionUI(lastSelectedContentModel, lastSelectedView)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // The error is only printed, and the old option's view may keep its icon while its
            // model is already unmarked.
            e.printStackTrace()
        }
    }
}
