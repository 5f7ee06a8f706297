/*
 * Loads the plan steps for the courseId and chapterId extras once in onCreate and shows them as a
 * vertical timeline. Each reply is stored with CoursePlanBaseActivity.savePlanCacheData, then
 * passed through markLines, which sets topSel and bottomSel on each step so the adapter can color
 * the connecting lines. A tap hands the step to CoursePlanBaseActivity.startCoursePlanAction. When
 * a step reports a new status, handleMessage updates that step, recomputes the lines, redraws,
 * saves the cache again and passes the same message data on.
 */
package com.seldeno.jbkk.ui.home.activity

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.api.ApiHelper
import com.seldeno.jbkk.modle.PremiumPlanModel
import com.seldeno.jbkk.ui.course.CourseRequestHelper
import com.seldeno.jbkk.ui.home.activity.plan.CoursePlanBaseActivity
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.error.ErrorEnum
import com.seldeno.jbkk.widget.error.ErrorLayoutHelper
import foundation.base.activity.BaseActivity
import foundation.util.JSONUtils
import foundation.util.event.EventCenter

/**
 * 课程规划: the steps of a premium chapter (prepare, video, exercise, task...). A step opens its
 * own screen; the list is kept so each step can go on to the next, and a step that reports its
 * progress (message 21) is marked here and the catalog reloads (message 22).
 */
class PremiumCoursePlanActivity : BaseActivity() {
    private lateinit var errorLayout: View
    private lateinit var adapter: BaseQuickAdapter<PremiumPlanModel, BaseViewHolder>

    override fun onCreateContentView(): View {
        return inflateContentView(R.layout.activity_premium_course_plan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("课程规划")
        errorLayout = View.inflate(mContext, R.layout.empty_layout, null)
        adapter = object : BaseQuickAdapter<PremiumPlanModel, BaseViewHolder>(R.layout.item_premium_plan, null) {
            override fun convert(helper: BaseViewHolder, item: PremiumPlanModel) {
                GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.ivPlanIcon), item.displayIcon, R.color.color_eeeeee)
                helper.setText(R.id.tvPlanTitle, item.title)
                helper.setText(R.id.tvPlanDesc, item.desc)
                helper.setImageResource(R.id.ivPlanStatus, item.statusIcon)
                helper.setBackgroundRes(R.id.planLayout, item.statusBackground)
                helper.setBackgroundRes(R.id.viewTopLine, item.getLineBackground(item.topSel))
                helper.setBackgroundRes(R.id.viewBottomLine, item.getLineBackground(item.bottomSel))
                // The first row has no line above it and the last none below; a single step shows
                // neither.
                helper.setVisible(R.id.viewTopLine, helper.layoutPosition > 0)
                helper.setVisible(R.id.viewBottomLine, helper.layoutPosition < data.size - 1)
            }
        }
        adapter.setEmptyView(errorLayout)
        adapter.setOnItemClickListener { _, _, position ->
            CoursePlanBaseActivity.startCoursePlanAction(this, adapter.data[position])
        }
        findViewById<RecyclerView>(R.id.rvPlan).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@PremiumCoursePlanActivity.adapter
        }
        // Requested once; there is no pull-to-refresh, so the list changes afterwards only through
        // handleMessage.
        requestPlan()
    }

    private fun requestPlan() {
        showLoading()
        CourseRequestHelper.getInstance().requestPremiumPlanData(
            intent.getStringExtra("courseId") ?: "", intent.getStringExtra("chapterId") ?: ""
        ) { api ->
            hideLoading()
            // The loading dialog is hidden before this check, so it is closed even when the reply
            // comes after the screen is destroyed.
            if (isDestroy) return@requestPremiumPlanData
            if (!ApiHelper.filterError(api)) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.netError)
                return@requestPremiumPlanData
            }
            val list = JSONUtils.getObjectList(api.responseData, "data", PremiumPlanModel::class.java)
            if (list.isNullOrEmpty()) {
                ErrorLayoutHelper.getInstance().updateError(errorLayout, ErrorEnum.empty)
                return@requestPremiumPlanData
            }
            // The list is cached before marking; markLines then sets the line flags on the list it
            // is given and returns that list.
            CoursePlanBaseActivity.savePlanCacheData(list)
            adapter.setNewData(markLines(list))
        }
    }

    /**
     * The line between two steps is lit when both are done.
     */
    private fun markLines(list: MutableList<PremiumPlanModel>): MutableList<PremiumPlanModel> {
        // Example: statuses [1, 1, 0] give step 0 bottomSel true, step 1 topSel true and bottomSel
        // false, and step 2 both false.
        list.forEachIndexed { i, model ->
            model.topSel = i > 0 && model.status == 1 && list[i - 1].status == 1
            model.bottomSel = i < list.size - 1 && model.status == 1 && list[i + 1].status == 1
        }
        return list
    }

    override fun handleMessage(msg: Message) {
        if (msg.what != 21) return
        val planId = msg.data.getString("planId")
        // A planId that is missing or not in the list leaves everything unchanged.
        val model = adapter.data.firstOrNull { it.id == planId } ?: return
        // Without a planStatus in the message the step keeps its current status.
        model.status = msg.data.getInt("planStatus", model.status)
        // Lines are recomputed for the whole list because a changed status affects the lines
        // shared with both neighbours.
        markLines(adapter.data)
        adapter.notifyDataSetChanged()
        // Saved again so the cached copy holds the new status.
        CoursePlanBaseActivity.savePlanCacheData(adapter.data)
        EventCenter.send(22, msg.data)
    }
}
