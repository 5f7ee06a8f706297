// Stand-in for the BeiZi ad SDK (com.beizi.fusion, not served). Ads are not rebuilt: every load
// answers "no ad" (onAdFailedToLoad), so the screen goes on without one.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    /** The error code of a load that found no ad to show. */
    public static final int ERROR_NO_AD = 4001;

    private final AdListener listener;
    private boolean cancelled;

    public SplashAd(Context context, View skipView, String adId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(int width, int height) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                listener.onAdFailedToLoad(ERROR_NO_AD);
            }
        });
    }

    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
        cancelled = true;
    }
}
