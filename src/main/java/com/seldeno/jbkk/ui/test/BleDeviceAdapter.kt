/*
 * Lists BLE devices by name and MAC with one connect button per row. Its label is read from
 * BleManager's connection state at bind time, and its clicks go to the adapter's child click
 * listener.
 */
package com.seldeno.jbkk.ui.test

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.clj.fastble.BleManager
import com.clj.fastble.data.BleDevice
import com.seldeno.jbkk.R

internal class BleDeviceAdapter(data: MutableList<BleDevice>?) :
    BaseQuickAdapter<BleDevice, BaseViewHolder>(R.layout.item_test_ble_device, data) {
    private var connectEnable = true

    /**
     * Rebinds every row so all buttons pick up the new enabled state. Labels are refreshed too,
     * since convert re-queries the connection state.
     */
    fun setConnectEnable(enable: Boolean) {
        connectEnable = enable
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: BleDevice) {
        helper.setText(R.id.tvName, item.name)
        helper.setText(R.id.tvAddress, item.mac)
        helper.setText(
            R.id.btnConnect, if (BleManager.getInstance().isConnected(item)) "断开连接" else "连接"
        )
        helper.setEnabled(R.id.btnConnect, connectEnable)
        helper.addOnClickListener(R.id.btnConnect)
    }

}
