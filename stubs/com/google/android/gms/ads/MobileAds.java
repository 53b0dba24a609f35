/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads). An ad service
 * is not rebuilt here and there is no network, so these classes only let the
 * calling code run: nothing is fetched and nothing is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Entry point of the ads SDK; nothing needs setting up here. */
public class MobileAds {

    private MobileAds() {
    }

    /** Does nothing: there is no ad service to connect to. */
    public static void initialize(Context context, String appId) {
    }
}
