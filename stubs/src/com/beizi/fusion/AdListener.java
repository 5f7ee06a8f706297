// Stand-in for the BeiZi ad SDK (com.beizi.fusion, not served): what a splash ad reports.
package com.beizi.fusion;

public interface AdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdFailedToLoad(int errorCode);

    void onAdClosed();

    void onAdTick(long millisUnitFinished);

    void onAdClicked();
}
