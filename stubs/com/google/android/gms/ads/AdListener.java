/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads). An ad service
 * is not rebuilt here and there is no network, so these classes only let the
 * calling code run: nothing is fetched and nothing is shown.
 */
package com.google.android.gms.ads;

/** Callbacks for ad loading; both do nothing by default. */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
