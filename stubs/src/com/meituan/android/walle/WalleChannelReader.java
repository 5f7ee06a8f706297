// Stand-in for Walle's channel reader (com.meituan.android.walle), which no registry serves. The real library reads
// the channel that packaging wrote into the APK's signing block; here the run gives it as the system property
// "walle.channel" (e.g. -Dwalle.channel=official). No channel given reads as null, as an APK without one does.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return System.getProperty("walle.channel");
    }
}
