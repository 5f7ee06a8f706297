// Stand-in for banner 1.x's WeakHandler (com.youth.banner), absent from the served banner 2.x: runs
// posted work on the main thread.
package com.youth.banner;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final boolean post(Runnable r) {
        return handler.post(r);
    }
}
