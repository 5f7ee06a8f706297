/*
 * Binds a series catalog into rows, each with a title, a status badge chosen from study_auth and
 * status, a lock icon for study_auth 3, and, for the single row at selectPosition, an inline list
 * of chapter views. The selectPosition setter toggles the open row and redraws every row. The
 * fragment fetches chapters before it sets selectPosition. setNewData computes criticalPosition,
 * which convert reads to decide whether status 2 rows and status 3 chapters still get the blue
 * unfinished badge. The open row inflates its chapter views again on every bind, and tapping one
 * leads to the course page.
 */
package com.seldeno.jbkk.ui.home.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.seldeno.jbkk.R
import com.seldeno.jbkk.main.AppContext
import com.seldeno.jbkk.main.JumpActivityManager
import com.seldeno.jbkk.modle.SeriesCatalogModel
import com.seldeno.jbkk.modle.SeriesChapterModel
import com.seldeno.jbkk.utils.GlideHelper
import com.seldeno.jbkk.widget.HintDialog

class SeriesCatalogAdapter(data: MutableList<SeriesCatalogModel>?, private val seriesId: String) :
        BaseQuickAdapter<SeriesCatalogModel, BaseViewHolder>(R.layout.course_series_item, data) {

    /**
     * 当前展开的目录位置，-1 表示未展开；再次设置同一位置时收起
     */
    var selectPosition: Int = -1
        set(value) {
            // Setting the value already held collapses the row instead: with field 3, setting 3
            // gives -1 and setting 5 gives 5, while setting -1 always leaves -1.
            field = if (field == value) {
                -1
            } else {
                value
            }
            // A full refresh lets the previously open row rebind collapsed and the new one rebind
            // expanded.
            notifyDataSetChanged()
        }

    /**
     * 分界线
     */
    private var criticalPosition = -1

    /**
     * criticalPosition ends as the highest index whose status is not 2. It is -1 when the list is
     * null, empty or entirely status 2. For statuses [1, 0, 2, 2] it is 1.
     */
    override fun setNewData(data: MutableList<SeriesCatalogModel>?) {
        // The reset comes first so that a null list, or one with no qualifying entry, does not
        // keep the previous list's boundary.
        criticalPosition = -1
        super.setNewData(data)
        data?.forEachIndexed { index, seriesCatalogModel ->
            if (seriesCatalogModel.status != 2) {
                // Later matches overwrite earlier ones, so the last qualifying index wins.
                criticalPosition = index
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: SeriesCatalogModel) {
        // This layout position is compared both with selectPosition and with criticalPosition.
        val position = helper.layoutPosition
        helper.setText(R.id.tvTitle, item.name)

        // Each branch below sets both text and visibility, because a recycled holder may still
        // show the previous row's badge.
        val tvStatus = helper.getView<TextView>(R.id.tvStatus)
        // study_auth picks the kind of badge: 1 shows progress by status, 2 shows a trial label, 3
        // shows only the lock icon, and any other value shows nothing.
        if (item.study_auth == 1) {//正常展示
            if (!AppContext.getInstance().isLogin) {//未登录时直接不显示状态
                tvStatus.text = ""
                tvStatus.visibility = View.GONE
            } else {
                when (item.status) {
                    0 -> {
                        tvStatus.text = "学习中"
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.setTextColor(ColorUtils.getColor(R.color.color_ff6600))
                        tvStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_ff6600)
                    }
                    1 -> {
                        tvStatus.text = "已完成"
                        tvStatus.visibility = View.VISIBLE
                        tvStatus.setTextColor(ColorUtils.getColor(R.color.color_999999))
                        tvStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_d2d2d2)
                    }
                    2 -> {
                        // && binds tighter than ||. Status 2 rows get the badge only up to
                        // criticalPosition: with statuses [1, 0, 2, 2], row 0 and row 1 qualify
                        // while rows 2 and 3 hide it. When every row is status 2, only row 0 shows
                        // it.
                        if (position == 0 && criticalPosition == -1 || position <= criticalPosition) {
                            tvStatus.text = "未完成"
                            tvStatus.visibility = View.VISIBLE
                            tvStatus.setTextColor(ColorUtils.getColor(R.color.color_5899fb))
                            tvStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_5899fb)
                        } else {
                            tvStatus.text = ""
                            tvStatus.visibility = View.GONE
                        }
                    }
                    else -> {
                        tvStatus.text = ""
                        tvStatus.visibility = View.GONE
                    }
                }
            }
        } else if (item.study_auth == 2) {//试学
            // Non-blank server text replaces the default trial label.
            tvStatus.text = if (item.study_auth_text.isNullOrBlank()) {
                "试学"
            } else {
                item.study_auth_text
            }
            tvStatus.visibility = View.VISIBLE
            tvStatus.setTextColor(ColorUtils.getColor(R.color.color_56f4a0))
            tvStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_56f4a0)
        } else if (item.study_auth == 3) {//无权限
            tvStatus.text = ""
            tvStatus.visibility = View.GONE
        } else {
            tvStatus.text = ""
            tvStatus.visibility = View.GONE
        }

        val ivStatus = helper.getView<ImageView>(R.id.ivStatus)
        // The lock icon shows exactly for study_auth 3, whether or not the user is logged in.
        ivStatus.visibility = if (item.study_auth == 3) View.VISIBLE else View.GONE

        if (selectPosition != position) {//收起状态
            helper.setImageResource(R.id.ivArrow, R.mipmap.icon_series_arrow_down)

            val llContainer = helper.getView<LinearLayout>(R.id.chapterContainer)
            llContainer.visibility = View.GONE
            // Clearing here matters because a holder recycled from the expanded row would
            // otherwise keep its chapter views.
            llContainer.removeAllViews()
        } else {//展开
            helper.setImageResource(R.id.ivArrow, R.mipmap.icon_series_arrow_up)

            val llContainer = helper.getView<LinearLayout>(R.id.chapterContainer)
            llContainer.visibility = View.VISIBLE
            // The container is rebuilt from chapterList on every bind, so old chapter views are
            // dropped before new ones are added.
            llContainer.removeAllViews()

            // An empty chapterList leaves the open row with a visible but empty container.
            for (model in item.chapterList) {
                val itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.course_series_chapter_item, llContainer, false)
                val ivChapterCover = itemView.findViewById<ImageView>(R.id.ivCover)
                GlideHelper.loadImage(mContext, ivChapterCover, model.image, R.mipmap.default_course)
                itemView.findViewById<TextView>(R.id.tvChapterTitle).text = model.name
                itemView.findViewById<TextView>(R.id.tvType).visibility = if (model.showPart()) View.VISIBLE else View.GONE
                // Shows the chapter's readnum followed by a fixed suffix.
                itemView.findViewById<TextView>(R.id.tvCounter).text = String.format("${model.readnum}人学习过")

                val tvChapterStatus = itemView.findViewById<TextView>(R.id.tvStatus)
                // Chapter statuses have their own mapping: 0, 1 and 2 each get a fixed badge,
                // while 3 reuses the catalog row's criticalPosition test rather than any
                // chapter-level index.
                if (model.study_auth == 1) {//正常展示
                    if (!AppContext.getInstance().isLogin) {//未登录时直接不显示状态
                        tvChapterStatus.text = ""
                        tvChapterStatus.visibility = View.GONE
                    } else {
                        // The badge is made visible up front, and the branches that show nothing
                        // hide it again.
                        tvChapterStatus.visibility = View.VISIBLE
                        when (model.status) {
                            0 -> {
                                tvChapterStatus.text = "审核中"
                                tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_ffc613))
                                tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_ffc613)
                            }
                            1 -> {
                                tvChapterStatus.text = "已完成"
                                tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_999999))
                                tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_d2d2d2)
                            }
                            2 -> {
                                tvChapterStatus.text = "审核未通过"
                                tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_e7300c))
                                tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_e7300c)
                            }
                            3 -> {
                                // This is the same test used for status 2 catalog rows. It runs
                                // with the parent row's position, so every chapter of one row gets
                                // the same outcome.
                                if (position == 0 && criticalPosition == -1 || position <= criticalPosition) {
                                    tvChapterStatus.text = "未完成"
                                    tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_5899fb))
                                    tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_5899fb)
                                } else {
                                    tvChapterStatus.text = ""
                                    tvChapterStatus.visibility = View.GONE
                                }
                            }
                            else -> {
                                if (model.status == 3) {
                                    if (item.status == 0) {
                                        tvChapterStatus.text = "未完成"
                                        tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_5899fb))
                                        tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_5899fb)
                                    } else {
                                        tvChapterStatus.text = ""
                                        tvChapterStatus.visibility = View.GONE
                                    }
                                } else {
                                    tvChapterStatus.text = ""
                                    tvChapterStatus.visibility = View.GONE
                                }
                            }
                        }
                    }
                } else if (model.study_auth == 2) {//试学
                    tvChapterStatus.text = if (model.study_auth_text.isNullOrBlank()) {
                        "试学"
                    } else {
                        model.study_auth_text
                    }
                    tvChapterStatus.visibility = View.VISIBLE
                    tvChapterStatus.setTextColor(ColorUtils.getColor(R.color.color_56f4a0))
                    tvChapterStatus.setBackgroundResource(R.drawable.sharp_corner_stroke_56f4a0)
                } else if (model.study_auth == 3) {//无权限
                    // Only visibility changes here, and any earlier text is left in place.
                    tvChapterStatus.visibility = View.GONE
                } else {
                    tvChapterStatus.visibility = View.GONE
                }

                val ivChapterStatus = itemView.findViewById<ImageView>(R.id.ivStatus)
                ivChapterStatus.visibility = if (model.study_auth == 3) View.VISIBLE else View.GONE

                // Tapping a chapter either explains why it is locked or opens its course page.
                itemView.setOnClickListener(View.OnClickListener {
                    if (model.study_auth == 3) {//无权限
                        // The dialog shows study_auth_tip, and its button only dismisses it, so
                        // nothing opens for a locked chapter.
                        HintDialog.show(mContext, "提示", model.study_auth_tip, "确定", false) { dialog, which ->
                            dialog.dismiss()
                        }
                        return@OnClickListener
                    }

                    val notLogin = !AppContext.getInstance().isLogin//是否未登录

                    // Passes the chapter id together with this adapter's seriesId and the login
                    // state read at tap time.
                    JumpActivityManager.getInstance().toCourseInfoActivity(mContext, model.id, seriesId, notLogin, true)
                })

                llContainer.addView(itemView)
            }
        }
    }

    /**
     * Returns true when the list is null or empty and false for a position of 0 or below.
     * Otherwise it scans from index 0: it returns true at the first entry whose status is not 1,
     * and false once every entry before position has status 1. With statuses [1, 1, 0], position 2
     * gives false and position 3 gives true.
     */
    private fun issue(position: Int): Boolean {
        if (mData == null || mData.isEmpty()) { //不能学
            return true
        } else {
            if (position <= 0) {
                return false
            } else {
                var i = 0
                while (i < mData.size) { //顺序遍历
                    if (mData[i].status != 1) { //第一个不为1的就是最后一个可以学习的
                        return true
                    }
                    // When i + 1 reaches position, entries 0 to position - 1 have all been
                    // checked.
                    if (i + 1 >= position) {
                        return false
                    }
                    i++
                }
            }
        }

        // Reached only when every entry has status 1 and position exceeds the list size.
        return true
    }
}
