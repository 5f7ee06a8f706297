package com.seldeno.jbkk.ui.course.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.widget.ReportSelectAdapter

import foundation.ToastManager
import foundation.base.activity.BaseActivity

/**
 * 举报作品, first step: one reason is picked, then the report is described on ReportSubmitActivity,
 * which closes this screen once the report is sent.
 */
class ReportOptionActivity : BaseActivity() {

    companion object {
        // ReportSubmitActivity makes photos optional for this reason.
        private const val OPTION_NOT_MATCH = "作业与此教程不对应"
        // This reason asks for the original author and work on the next screen.
        private const val OPTION_PLAGIARIZE = "抄袭他人作品"
        private val OPTIONS = listOf(OPTION_NOT_MATCH, OPTION_PLAGIARIZE, "含有色情低俗内容", "含有违法违规内容", "广告或垃圾信息", "其他")
    }

    private val productId by lazy { intent.getStringExtra("productId") ?: "" }

    private lateinit var selectAdapter: ReportSelectAdapter

    override fun onCreateContentView(): View = inflateContentView(R.layout.activity_report_option)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showBack()
        setTitle("举报")
        selectAdapter = ReportSelectAdapter(OPTIONS.toMutableList())
        selectAdapter.setOnItemClickListener { _, _, position ->
            selectAdapter.updateSelectPosition(position)
        }
        findViewById<RecyclerView>(R.id.rvReport).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvReport).adapter = selectAdapter
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            val option = selectAdapter.getSelectText()
            if (option.isEmpty()) {
                ToastManager.manager.show("请选择举报理由")
            } else {
                JumpActivityManager.getInstance().toReportSubmitActivity(this, productId, option, option == OPTION_PLAGIARIZE)
            }
        }
    }
}
