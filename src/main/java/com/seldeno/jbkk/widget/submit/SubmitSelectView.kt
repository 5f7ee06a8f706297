/*
 * A dropdown form field that shows a title and the chosen option. Tapping the field opens a bottom
 * sheet listing formParam.list. Picking an entry closes the sheet and stores the entry's id in
 * tvSelect's tag and its name as tvSelect's text. getFormRequestData reads that tag back, so the
 * tag is the only place the selected value is kept.
 */
package com.seldeno.jbkk.widget.submit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.utils.setOnTapListener
import foundation.widget.popview.BottomView
import kotlinx.android.synthetic.main.submit_select_layout.view.*

/**
 * 下拉列表
 */
class SubmitSelectView(context: Context, formParam: FormParamsBean) : SubmitBaseView(context, formParam) {

    init {
        LayoutInflater.from(context).inflate(R.layout.submit_select_layout, this, true)
    }

    override fun handleFormParam(formParam: FormParamsBean) {
        tvSelectLabel.text = formParam.title
        aidSelect
            .setOnTapListener {
                // A new sheet, adapter and listener are built on every tap, so each sheet shows
                // the current contents of formParam.list.
                val bottomView = BottomView(context, R.style.BottomScheme, R.layout.layout_submit_select)
                bottomView.setAnimation(R.style.AnimationBottomFade)
                bottomView.view.findViewById<RecyclerView>(R.id.rvSelect).run {
                    layoutManager = LinearLayoutManager(this@SubmitSelectView.context)
                    adapter = object : BaseQuickAdapter<FormParamsBean.FormListBean, BaseViewHolder>(
                        R.layout.item_submit_select, formParam.list) {
                        override fun convert(helper: BaseViewHolder, item: FormParamsBean.FormListBean) {
                            helper.setText(R.id.tvItem, item.name)
                        }
                    }.apply {
                        // The position indexes formParam.list, which is the same list the adapter
                        // was given, so rows and entries line up.
                        setOnItemClickListener { adapter, view, position ->
                            onBottomItemClick(bottomView, formParam, adapter, view, position)
                        }
                    }
                }
                bottomView.view.findViewById<View>(R.id.tv_cancel).setOnTapListener {
                    bottomView.dismissBottomView()
                }
                bottomView.showBottomView(true)
            }

        // This pre-fills the field by matching data against option ids. If no id matches, the tag
        // stays unset and getFormRequestData returns null. If several options share the id, the
        // last one wins, because forEach does not stop at the first match.
        if (!formParam.data.isNullOrEmpty()) {
            formParam.list.forEach {
                if (it.id == formParam.data) {
                    tvSelect.tag = it.id
                    tvSelect.text = it.name
                }
            }
        }
    }

    private fun SubmitSelectView.onBottomItemClick(
        bottomView: BottomView,
        formParam: FormParamsBean,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        bottomView.dismissBottomView()
        // The view is not used here. The position alone picks the entry.
        val item = formParam.list[position]
        tvSelect.tag = item.id
        tvSelect.text = item.name
    }

    override fun getFormRequestData(): Map<String, String>? {
        // The map has a single entry, keyed by the field's name. For example, picking an option
        // with id "3" and name "Yes" yields {name → "3"}. With no tag, or a tag that is not a
        // String, it returns null.
        return if (tvSelect.tag != null && tvSelect.tag is String) {
            mutableMapOf(
                formParam.name to tvSelect.tag as String
            )
        } else {
            null
        }
    }
}
