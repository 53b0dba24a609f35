/*
 * Stand-in for the mobile ads SDK (com.google.android.gms.ads). An ad service
 * is not rebuilt here and there is no network, so these classes only let the
 * calling code run: nothing is fetched and nothing is shown.
 */
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing here. */
public class AdRequest {

    private AdRequest() {
    }

    /** Builds an ad request. */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
