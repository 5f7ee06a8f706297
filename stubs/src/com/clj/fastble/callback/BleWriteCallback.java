// Stand-in for FastBle (com.clj.fastble, not served): the write callback the app implements.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    /**
     * Once per packet: data longer than the split size goes out in several packets.
     */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
