/*
 * Shows one PlanPrepareModel from fragment arguments as a title above a vertical list. Each
 * content entry shows its title in the time view and its content in the goal view. The fragment is
 * built through newInstance, which stores the model under the "planModel" key that initFragment
 * reads back; a missing model shows the empty error state instead.
 */
package com.seldeno.jbkk.ui.home.fragment.plan

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.plan.PlanPrepareContentModel
import com.seldeno.jbkk.modle.plan.PlanPrepareModel
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import kotlinx.android.synthetic.main.fragment_course_plan_goal.*

class CoursePlanGoalFragment : LazyFragment() {

    // Null when the argument is absent or of another type, since as? does not throw.
    private val planModel by lazy {
        arguments?.getSerializable("planModel") as? PlanPrepareModel?
    }

    companion object {
        fun newInstance(model: PlanPrepareModel): CoursePlanGoalFragment {
            val bundle = Bundle()
            bundle.putSerializable("planModel", model)

            val fragment = CoursePlanGoalFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_plan_goal
    }

    override fun initFragment() {
        // Returning here leaves the list with no layout manager or adapter.
        val model = planModel ?: kotlin.run {
            showError(true)
            return
        }
        // Set explicitly to none, so the error layout is cleared whenever a model is present.
        showError(false)

        // 标题
        tvTitle.text = model.title
        tvTitle.setShowUnderLine(true)

        // 各项其他信息
        val planAdapter = object :
            BaseQuickAdapter<PlanPrepareContentModel, BaseViewHolder>(
                R.layout.course_plan_prepare_goal_item,
                model.content
            ) {
            override fun convert(helper: BaseViewHolder, item: PlanPrepareContentModel) {
                helper.setText(R.id.tvTime, item.title)
                helper.setText(R.id.tvGoal, item.content)
            }
        }

        rvPlan.layoutManager =
            LinearLayoutManager(mContext)

        rvPlan.adapter = planAdapter
    }

    private fun showError(isError: Boolean) {
        ErrorLayoutHelper.getInstance().updateError(
            error_layout,
            if (isError) ErrorEnum.empty else ErrorEnum.none
        )
    }
}
