// Stand-in for the Google Mobile Ads SDK's InterstitialAd (an ad service, not rebuilt here): no network,
// loadAd makes it loaded, show() logs it and uses it up.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", adUnitId + " loaded, test devices " + request.testDevices);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("InterstitialAd", adUnitId + " shown");
        loaded = false;
    }
}
