// Stand-in for the Google Mobile Ads InterstitialAd: no ad ever loads, so isLoaded() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
    }

    /** Whether an ad is ready to show: never, here. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the ad; with none ever loaded, nothing is shown and the listener is not told. */
    public void show() {
    }
}
