// Stand-in for the Google Mobile Ads SDK's AdListener: the load callbacks an ad view makes on the main thread.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
