/*
 * Sends a command list over SwiftBluetooth one at a time, waiting a delay in seconds between sends
 * via an Android Handler, and reports state changes to a callback. execute resets and copies the
 * list into sendQueue; sendCommand sends the head and reposts the shared runnable to call it
 * again; cancel stops the chain via isCanceled and the CANCEL state.
 */
package com.privetec.weeemakeapp.services.weee.queue;

import android.os.Handler;

import com.privetec.weeemakeapp.services.bluetooth.SwiftBluetooth;
import com.privetec.weeemakeapp.services.weee.WeeeCommand;
import com.privetec.weeemakeapp.utils.LogUtil;

import java.util.ArrayList;

public class QueueCommand {
    private ArrayList<WeeeCommand> queue;
    private ArrayList<Double> timeIntervals;
    private QueueCommandState state = QueueCommandState.DEFAULT;
    private ArrayList<WeeeCommand> sendQueue;
    private Handler mHandler = new Handler();
    private Boolean isCanceled = false;
    /**
     * The pending post is not removed by cancel, so this flag check is what stops a scheduled
     * step.
     */
    private Runnable runnable =() -> {
        if (isCanceled) return;
        sendCommand();
    };
    private WeeeCommand curCommand;
    private QueueCommandCallback callback;

    public QueueCommand(ArrayList<WeeeCommand> commands, ArrayList<Double> intervals) {
        queue = commands;
        timeIntervals = intervals;
    }

    public void execute(QueueCommandCallback callback) {
        this.callback = callback;
        //队列为空或者时间间隔数量不匹配
        if (queue.size() < 1 || queue.size() != timeIntervals.size() + 1) {
            setState(QueueCommandState.ERROR);
            return;
        }
        // Drops a step left pending from an earlier run so two send chains do not interleave.
        mHandler.removeCallbacks(runnable);
        isCanceled = false;
        curCommand = null;
        setState(QueueCommandState.DEFAULT);
        sendQueue = new ArrayList<WeeeCommand>();
        sendQueue.addAll(queue);

        sendCommand();
    }

    public void cancel() {
        if (sendQueue == null) return;
        isCanceled = true;
        setState(QueueCommandState.CANCEL);
        sendQueue.clear();
        sendQueue = null;
    }

    private void sendCommand() {
        if (state == QueueCommandState.CANCEL) return;
        if (sendQueue == null || sendQueue.size() < 1) return;
        curCommand = sendQueue.get(0);
        SwiftBluetooth.getInstance().send(curCommand.data());
        sendQueue.remove(0);
        LogUtil.i("didSend:" + curCommand.toString());
        if (sendQueue.size() == 0) {
            setState(QueueCommandState.SUCCESS);
        } else {
            setState(QueueCommandState.SENDING);
            // Index of the command just sent: with 3 commands, after the first send 3 − 2 − 1 = 0
            // picks the gap before the second.
            Double interval = finalInterval(queue.size() - sendQueue.size() - 1, timeIntervals);
            mHandler.postDelayed(runnable, (long)(interval * 1000));
        }
    }

    protected Double finalInterval(int index, ArrayList<Double> timeIntervals) {
        return timeIntervals.get(index);
    }

    public boolean isSending() {
        return state == QueueCommandState.SENDING;
    }

    public void setState(QueueCommandState state) {
        this.state = state;
        if (callback == null) return;

        // The count is the number of commands still unsent, 0 after cancel or an early ERROR.
        int count = sendQueue == null ? 0 : sendQueue.size();
        callback.onStateChanged(state, queue, curCommand, count);
    }
}
