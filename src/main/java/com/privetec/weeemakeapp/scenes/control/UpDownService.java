/*
 * Repeats the UP or DOWN command over SwiftBluetooth every 80 ms while a direction is set, until
 * cancel or destroy. sendType is shared between the public calls and the runnable: -1 means idle,
 * 0 up and 1 down.
 */
package com.privetec.weeemakeapp.scenes.control;

import android.os.Handler;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.CommandCode;

public class UpDownService {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * service, and that thread must have one.
     */
    private final Handler handler = new Handler();
    private int sendType = -1;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            send();
            if (sendType != -1) {
                // Re-sends every 80 ms while a direction is set. Cancel removes the pending run,
                // so the chain stops there.
                handler.postDelayed(runnable, 80);
            }
        }
    };

    public void sendUp() {
        this.sendType = 0;
        handler.post(runnable);
    }

    public void sendDown() {
        this.sendType = 1;
        handler.post(runnable);
    }

    public void cancel() {
        this.sendType = -1;
        handler.removeCallbacks(runnable);
    }

    public void destroy() {
        cancel();
        handler.removeCallbacks(runnable);
    }

    private void send() {
        if (sendType == 0) {
            SwiftBluetooth.getInstance().send(CommandCode.UP.data());
        } else if (sendType == 1) {
            SwiftBluetooth.getInstance().send(CommandCode.DOWN.data());
        }
    }


}
