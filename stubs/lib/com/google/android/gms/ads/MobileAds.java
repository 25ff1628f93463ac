// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds), which the registry does not
// serve with the Ad Manager API. It keeps the request configuration; no ad service is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
