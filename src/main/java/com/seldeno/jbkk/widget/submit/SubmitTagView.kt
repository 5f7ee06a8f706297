/*
 * A tag editor with two horizontal rows of tags, one from formParam.easy and one from
 * formParam.time. Each row allows a single selection, held as an id in easeId or timeId. Each
 * adapter's convert compares every item's id with that field to pick the highlight colours. A
 * click stores the new id and redraws the whole row, which clears the old highlight. Existing data
 * in the form "easeId,timeId" pre-fills both ids, and the same format is produced on submit.
 */
package com.seldeno.jbkk.widget.submit

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.modle.FormParamsBean
import com.seldeno.jbkk.widget.SuperTextView
import kotlinx.android.synthetic.main.submit_tag_layout.view.*

/**
 * 标签化编辑器
 */
class SubmitTagView(context: Context, formParam: FormParamsBean) : SubmitBaseView(context, formParam) {

    // An empty string means nothing is selected in that row. The check and request methods treat
    // it that way.
    private var easeId = ""
    private var timeId = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.submit_tag_layout, this, true)
    }

    override fun handleFormParam(formParam: FormParamsBean) {
        // The tip is appended only when both its description and its colour are present. The
        // colour string goes through ColorUtils.string2Int, and the colour and bold apply to the
        // appended tip, not to the title.
        if (formParam.addTips != null &&
            !formParam.addTips.dec.isNullOrEmpty() &&
            !formParam.addTips.color.isNullOrEmpty()
        ) {
            tvTagLabel.text = SpanUtils()
                .append(formParam.title)
                .append(" ${formParam.addTips.dec}")
                .setForegroundColor(ColorUtils.string2Int(formParam.addTips.color))
                .setBold()
                .create()
        } else {
            tvTagLabel.text = formParam.title
        }

        tvEasyTitle.text = formParam.easy.title
        tvTimeTitle.text = formParam.time.title

        // 回显
        if (!formParam.data.isNullOrEmpty()) {
            // For example, "2,5" gives easeId "2" and timeId "5". "2" alone sets only easeId, and
            // parts beyond the second are ignored. split always returns at least one element, so
            // the first part is always taken, even when it is empty, as in ",5".
            val sps = formParam.data!!.split(",").toTypedArray()
            if (sps.isNotEmpty()) {
                easeId = sps[0]
            }
            if (sps.size > 1) {
                timeId = sps[1]
            }
        }

        rvEasy.run {
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = object : BaseQuickAdapter<FormParamsBean.FormListBean, BaseViewHolder>(
                R.layout.item_submit_tag, formParam.easy.tag) {
                override fun convert(helper: BaseViewHolder, item: FormParamsBean.FormListBean) {
                    helper.getView<SuperTextView>(R.id.tvTag).apply {
                        text = item.name
                        // 选中
                        if (easeId == item.id) {
                            setSolid(ColorUtils.getColor(R.color.color_ffc613))
                            setStrokeColor(ColorUtils.getColor(R.color.color_ffc613))
                        } else {
                            setSolid(ColorUtils.getColor(R.color.transparent))
                            setStrokeColor(ColorUtils.getColor(R.color.color_999999))
                        }
                    }

                }
            }.apply {
                // Inside apply, this is the adapter itself, and it is passed as tagAdapter so the
                // click handler can refresh the row.
                setOnItemClickListener { adapter, v, position ->
                    onEaseTagClick(this@SubmitTagView, formParam, this, adapter, v, position)
                }
            }
        }

        rvTime.run {
            layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = object : BaseQuickAdapter<FormParamsBean.FormListBean, BaseViewHolder>(
                R.layout.item_submit_tag, formParam.time.tag) {
                override fun convert(helper: BaseViewHolder, item: FormParamsBean.FormListBean) {
                    helper.getView<SuperTextView>(R.id.tvTag).apply {
                        text = item.name
                        // 选中
                        if (timeId == item.id) {
                            setSolid(ColorUtils.getColor(R.color.color_ffc613))
                            setStrokeColor(ColorUtils.getColor(R.color.color_ffc613))
                        } else {
                            setSolid(ColorUtils.getColor(R.color.transparent))
                            setStrokeColor(ColorUtils.getColor(R.color.color_999999))
                        }
                    }
                }
            }.apply {
                setOnItemClickListener { adapter, v, position ->
                    onTimeTagClick(this@SubmitTagView, formParam, this, adapter, v, position)
                }
            }
        }
    }

    private fun SubmitTagView.onEaseTagClick(
        owner: SubmitTagView,
        formParam: FormParamsBean,
        tagAdapter: BaseQuickAdapter<*, *>,
        adapter: BaseQuickAdapter<*, *>,
        v: View,
        position: Int
    ) {
        // The position indexes formParam.easy.tag, which is the adapter's own list. Setting the id
        // and then refreshing the whole row moves the highlight to the tapped tag.
        owner.easeId = formParam.easy.tag[position].id
        tagAdapter.notifyDataSetChanged()
    }

    private fun SubmitTagView.onTimeTagClick(
        owner: SubmitTagView,
        formParam: FormParamsBean,
        tagAdapter: BaseQuickAdapter<*, *>,
        adapter: BaseQuickAdapter<*, *>,
        v: View,
        position: Int
    ) {
        // This works the same as the easy row, but on formParam.time.tag and timeId.
        owner.timeId = formParam.time.tag[position].id
        tagAdapter.notifyDataSetChanged()
    }

    // The field is valid only when a tag is chosen in both rows.
    override fun checkFormRequestData(): Boolean {
        return !TextUtils.isEmpty(easeId) && !TextUtils.isEmpty(timeId)
    }

    override fun getFormRequestData(): Map<String, String>? {
        // For example, easeId "2" and timeId "5" produce {name → "2,5"}, the same format the
        // pre-fill splits. If either id is empty, it returns null.
        return if (!TextUtils.isEmpty(easeId) && !TextUtils.isEmpty(timeId)) {
            mutableMapOf(
                formParam.name to "$easeId,$timeId"
            )
        } else {
            null
        }
    }
}
