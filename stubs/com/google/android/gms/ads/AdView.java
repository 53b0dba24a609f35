/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads). An ad service
 * is not rebuilt here and there is no network, so these classes only let the
 * calling code run: nothing is fetched and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/** Banner view held by the layouts; it stays empty. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows nothing: no ad can be had here. The request is only logged. */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested; no ad here");
    }
}
