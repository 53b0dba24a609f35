/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads). An ad service
 * is not rebuilt here and there is no network, so these classes only let the
 * calling code run: nothing is fetched and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Full-screen ad; it never loads here, so it is never shown. */
public class InterstitialAd {

    /** Error code reported when no ad is available ("no fill"). */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports at once that no ad could be had. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested; no ad here");
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Always false: no ad is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing, since no ad is loaded. */
    public void show() {
    }
}
