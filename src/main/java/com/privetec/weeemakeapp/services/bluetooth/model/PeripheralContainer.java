/*
 * Keeps the scan results, deduplicated by device address, and tracks which peripheral is
 * connecting and which is connected. append either refreshes the RSSI of an entry with the same
 * address or adds a new one and reports it to the listener. clear empties only the scan list and
 * leaves the connection fields and the listener as they are.
 */
package com.privetec.weeemakeapp.services.bluetooth.model;

import com.privetec.weeemakeapp.services.bluetooth.util.LogUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.PeripheralContainerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PeripheralContainer {
    /**
     * 存放所有搜索到了的外设实例
     */
    private List<Peripheral> peripherals = new ArrayList<Peripheral>();

    /**
     * 用于存放容器的监听实例
     */
    public PeripheralContainerListener listener;

    /**
     * 正在进行连接的设备信息
     */
    public Peripheral connectingPeripheral = null;

    /**
     * 已连接的设备信息
     */
    public Peripheral connectedPeripheral = null;

    /**
     * 清空所有的成员
     */
    public void clear() {
        this.peripherals.clear();
    }

    /**
     * 向已保存的对象列表中进行对应参数的添加
     * @param peripheral 外设对象实例
     */
    public void append(Peripheral peripheral) {
        if (peripheral == null) {
            return;
        }

        //标记是否已经存在相同的设备。
        AtomicBoolean needUpdate = new AtomicBoolean(false);

        //遍历当前列表是否存在重复的设备。
        for (Peripheral p : peripherals) {
            // The loop does not stop at the first match, so every entry sharing the address gets
            // the new RSSI.
            if (p.getAddress().equals(peripheral.getAddress())) {
                needUpdate.set(true);
                p.setRssi(peripheral.getRssi());
            }
        }

        //如果存在列表中，则进行更新；如果不存在，则进行添加。
        if (needUpdate.get()) {
            //更新
            LogUtil.i("update: " + peripheral.toString());
        } else {
            //添加
            peripherals.add(peripheral);
            LogUtil.i("append: " + peripheral.toString());

            //回调对外公开。
            if (listener != null) {
                // Fired only for new addresses, never for RSSI refreshes. The listener receives
                // the container's own list, not a copy.
                listener.didAppend(peripheral, this.peripherals);
            }
        }
    }

    /**
     * 获取所有的外设列表
     * @return 包含所有对象的列表
     */
    public List<Peripheral> getPeripherals() {
        // Returns the live backing list, so callers see later appends and clears.
        return peripherals;
    }
}
