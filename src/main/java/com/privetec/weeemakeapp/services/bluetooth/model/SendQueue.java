/*
 * Paces ordinary command writes. Queued byte arrays go out through sendDirectory one at a time,
 * and the head is rewritten every 100 ms until received is called. The first append into an empty
 * list starts the Handler loop, and the loop ends on the tick that finds the list empty.
 */
package com.privetec.weeemakeapp.services.bluetooth.model;

import android.os.Handler;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.util.HexUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SendQueue {
    private List<byte[]> datas = new ArrayList<>();
    private final Handler handler = new Handler();
    private String preData = "";
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            send();
            if (datas.size() > 0) {
                handler.postDelayed(runnable, 100);
            }
        }
    };

    public void append(byte[] value) {
        datas.add(value);
        if (datas.size() == 1) {
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
    }

    /**
     * Bypasses the list and the 100 ms pacing and writes at once. A queued head keeps being resent
     * on its own schedule.
     */
    public void insert(byte[] value) {
        SwiftBluetooth.getInstance().sendDirectory(value);
    }

    public void clear() {
        datas.clear();
    }

    private void send() {
        if (datas.size() < 1) {
            return;
        }
        byte[] data = datas.get(0);
        if (preData.equals(HexUtil.bytesToHexString(data))) {
            LogUtil.i("指令发送失败，重新发送======》: " + preData);
        }
        SwiftBluetooth.getInstance().sendDirectory(data);
        preData = HexUtil.bytesToHexString(data);
    }

    /**
     * Any callback drops the head, whatever s holds, so each acknowledgement advances the list by
     * exactly one entry. For example, with [A, B], received("x") leaves [B], and the next tick
     * sends B. With an empty list it only logs.
     */
    public void received(String s) {
        LogUtil.i("发送成功回调: " + s + "    list Size:" + datas.size());
        if (datas.size() > 0) {
            byte[] toSend = datas.get(0);
            datas.remove(0);
        }
    }
}
