/*
 * Binds casting devices to list rows, marking the row that matches the selected device with its
 * connection state and a highlight colour; every other row shows not connected in grey.
 */
package com.seldeno.jbkk.widget

import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.seldeno.jbkk.R

/**
 * 设备浏览列表适配器
 */
class DeviceAdapter(
    var selectInfo: LelinkServiceInfo? = null,
    var connected: Boolean = false,
    data: List<LelinkServiceInfo>?
) :
    BaseQuickAdapter<LelinkServiceInfo, BaseViewHolder>(R.layout.item_device_browse, data) {
    // Setter calls in the form DeviceBrowseDialog makes; the JVM names keep them apart from the properties'.
    @JvmName("putSelectInfo") fun setSelectInfo(info: LelinkServiceInfo?) { selectInfo = info }
    @JvmName("putConnected") fun setConnected(connected: Boolean) { this.connected = connected }

    /**
     * Rows are matched with equals against selectInfo, so a null selection leaves every row
     * unconnected; the setters do not notify the adapter, so changes appear only when rows are
     * rebound.
     */
    override fun convert(helper: BaseViewHolder, item: LelinkServiceInfo) {
        helper.setText(R.id.tvDeviceName, item.name)
        helper.setText(
            R.id.tvDeviceStatus, if (selectInfo == item) {
                // Selected and connected shows 已连接; selected but not yet connected shows 连接中...
                if (connected) "已连接" else "连接中..."
            } else "未连接"
        )
        helper.setTextColor(R.id.tvDeviceStatus, ColorUtils.getColor(if (selectInfo == item) R.color.color_ffc613 else R.color.color_999999))
    }
}
