/*
 * Shows one PlanPrepareModel from fragment arguments as a title and a four-column grid of parts,
 * each labelled with its title and content joined together and showing its image. It must be
 * created with newInstance so that initFragment can read the model from the "planModel" key;
 * without it, the empty error state shows. Tapping a part passes all image paths and the tapped
 * index to the hosting CoursePlanPrepareActivity for browsing.
 */
package com.seldeno.jbkk.ui.home.fragment.plan

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.plan.PlanPrepareContentModel
import com.seldeno.jbkk.modle.plan.PlanPrepareModel
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanPrepareActivity
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.fragment.LazyFragment
import foundation.widget.recyclerView.decoration.GridSpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_course_plan_part.*

class CoursePlanPartFragment : LazyFragment() {

    private val planModel by lazy {
        arguments?.getSerializable("planModel") as? PlanPrepareModel?
    }

    companion object {
        fun newInstance(model: PlanPrepareModel): CoursePlanPartFragment {
            val bundle = Bundle()
            bundle.putSerializable("planModel", model)

            val fragment = CoursePlanPartFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_course_plan_part
    }

    // The lint suppression covers the concatenated label set in convert.
    @SuppressLint("SetTextI18n")
    override fun initFragment() {
        // A missing model shows the empty state and skips all list setup.
        val model = planModel ?: kotlin.run {
            showError(true)
            return
        }
        showError(false)

        // 标题
        tvTitle.text = model.title
        tvTitle.setShowUnderLine(true)

        // 各项其他信息
        val planAdapter = object :
            BaseQuickAdapter<PlanPrepareContentModel, BaseViewHolder>(
                R.layout.course_plan_prepare_part_item,
                model.content
            ) {
            override fun convert(helper: BaseViewHolder, item: PlanPrepareContentModel) {
                // Title and content are joined with no separator, so "Arm" and "x2" give "Armx2".
                helper.setText(R.id.tvPart, "${item.title}${item.content}")

                GlideHelper.loadImage(
                    mContext,
                    helper.getView(R.id.ivPart),
                    item.imgPath,
                    R.mipmap.default_course
                )
            }
        }.apply {
            // The paths are taken from the adapter's own data, so position points at the tapped
            // part; a host other than CoursePlanPrepareActivity gets no call.
            setOnItemClickListener { _, _, position ->
                val list = data.map { it.imgPath }.toList()
                (activity as? CoursePlanPrepareActivity)?.showImageBrowse(list, position)
            }
        }

        rvPlan.layoutManager =
            GridLayoutManager(mContext, 4)
        // The span count of 4 matches the GridLayoutManager, and the 10dp spacing is converted to
        // pixels for the current screen.
        rvPlan.addItemDecoration(
            GridSpaceItemDecoration(
                4,
                SizeUtils.dp2px(10f),
                true
            )
        )
        rvPlan.adapter = planAdapter
    }

    private fun showError(isError: Boolean) {
        ErrorLayoutHelper.getInstance().updateError(
            error_layout,
            if (isError) ErrorEnum.empty else ErrorEnum.none
        )
    }
}
