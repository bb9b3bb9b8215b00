/*
 * Stand-in for AdMob's AdRequest (Google Mobile Ads, an ad service that is not here). It carries
 * nothing: no ad is fetched.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
