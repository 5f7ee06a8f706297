/*
 * Shows a horizontal list of color filters on a dark panel. Picking one highlights it and passes
 * its path to the listener set with setActionListener. The first entry is an empty path, followed
 * by one path per name in filterList under the filter folder of the assets directory. The panel
 * has no thumbnail bar and doesn't ask the player to zoom.
 */
package com.calneren.record.widget.operate

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.calneren.record.AssetsFileName
import com.calneren.record.bean.OperateTag
import com.calneren.record.util.getAssetsDir
import java.io.File

/**
 * 滤镜面板：首项为原片（空路径），其余为解压到 Editor/video_color_filter 下的各滤镜目录。
 * 点选即应用，点画面收起，不缩放播放器
 */
class EditorFilterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorOperateView(context, attrs, defStyleAttr) {

    private var listener: ((filterPath: String) -> Unit)? = null

    val actionListener: ((filterPath: String) -> Unit)?
        get() = listener

    private val filterAdapter = ColorFilterAdapter(
        listOf("") + filterList.map { getAssetsDir() + File.separator + filterDir + File.separator + it }
    )

    init {
        setBackgroundColor(Color.parseColor("#CC000000"))
        val listView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = filterAdapter
            setPadding(0, SizeUtils.dp2px(15f), 0, SizeUtils.dp2px(15f))
        }
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        filterAdapter.setOnItemClickListener { _, _, position ->
            filterAdapter.selectPosition = position
            // Redraws every item, so the old highlight clears and the new one shows.
            filterAdapter.notifyDataSetChanged()
            // A null item is passed on as an empty path.
            listener?.invoke(filterAdapter.getItem(position) ?: "")
        }
    }

    fun setActionListener(listener: (filterPath: String) -> Unit) {
        this.listener = listener
    }

    override fun getOperateTag(): OperateTag = OperateTag.FILTER

    override fun getThumbLineBarContainer(): FrameLayout? = null

    override fun isPlayerNeedZoom() = false

    /**
     * filterDir drops everything from the first dot of the archive name, so an archive named
     * filters.zip gives the folder filters.
     */
    companion object {
        /** copyAssetsZipFile unzips the filter archive into a folder of the archive's name. */
        private val filterDir = AssetsFileName.colorFilter.substringBefore(".")
    }
}
