/*
 * Sends OTA packets one at a time through sendOtaDirectory. The head packet is resent every 20 ms
 * until received reports the same hex string back. append starts the Handler loop when the list
 * goes from empty to one item, and the loop stops itself on the tick that finds the list empty.
 * clear empties the list, so the next pending tick sends nothing and does not reschedule.
 */
package com.privetec.weeemakeapp.services.bluetooth.model;

import android.os.Handler;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.bluetooth.util.HexUtil;
import com.privetec.weeemakeapp.services.bluetooth.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OtaSendQueue {
    private List<byte[]> datas = new ArrayList<>();
    /**
     * Built without a Looper argument, so it binds to the constructing thread's Looper, and every
     * send tick runs on that thread.
     */
    private final Handler handler = new Handler();
    private String preData = "";
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            send();
            if (datas.size() > 0) {
                handler.postDelayed(runnable, 20);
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
        SwiftBluetooth.getInstance().sendOtaDirectory(data);
        preData = HexUtil.bytesToHexString(data);
    }

    public void received(String s) {
        LogUtil.i("发送成功回调: " + s);
        // Only an echo equal to the head's hex string removes it. Any other string leaves the list
        // unchanged, so the head keeps being resent every tick.
        if ((datas.size() > 0) && HexUtil.bytesToHexString(datas.get(0)).equals(s)) {
            datas.remove(0);
        }
    }
}
