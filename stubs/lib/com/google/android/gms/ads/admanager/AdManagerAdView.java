// Stand-in for the Google Mobile Ads SDK's AdManagerAdView. No ad service exists here: a load shows a plain
// placeholder of the requested size (a solid box marked as an ad) and reports the result to the AdListener on
// the main thread, after the load call returns, as the SDK does. Nothing is fetched.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

public final class AdManagerAdView extends FrameLayout {
    /** Height of a placeholder that was asked only for a fluid size. */
    private static final int FLUID_HEIGHT_DP = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private AdSize[] adSizes = new AdSize[0];
    private AdSize adSize;
    private String adUnitId;
    private Runnable pendingLoad;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** The size of the loaded ad, or the first size asked for before a load. */
    public AdSize getAdSize() {
        if (adSize != null) return adSize;
        return adSizes.length > 0 ? adSizes[0] : null;
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes.clone();
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void loadAd(AdManagerAdRequest request) {
        cancelPendingLoad();
        pendingLoad = () -> {
            pendingLoad = null;
            AdSize size = chooseSize();
            if (adUnitId == null || adUnitId.isEmpty() || size == null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                            "An ad unit id and an ad size are required"));
                }
                return;
            }
            adSize = size;
            showPlaceholder(size);
            if (adListener != null) adListener.onAdLoaded();
        };
        mainHandler.post(pendingLoad);
    }

    /** A placeholder has no refresh or animation to pause. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        cancelPendingLoad();
        removeAllViews();
        adSize = null;
    }

    private void cancelPendingLoad() {
        if (pendingLoad != null) mainHandler.removeCallbacks(pendingLoad);
        pendingLoad = null;
    }

    /** The first fixed size; a fluid size alone gives a slot-wide placeholder. */
    private AdSize chooseSize() {
        AdSize fluid = null;
        for (AdSize size : adSizes) {
            if (size == AdSize.FLUID) fluid = size;
            else return size;
        }
        return fluid;
    }

    private void showPlaceholder(AdSize size) {
        removeAllViews();
        boolean fluid = size == AdSize.FLUID;
        TextView box = new TextView(getContext());
        box.setText(fluid ? "Ad" : "Ad " + size.getWidth() + "\u00d7" + size.getHeight());
        box.setGravity(Gravity.CENTER);
        box.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        box.setBackgroundColor(Color.rgb(0xD9, 0xD9, 0xD9));
        int width = fluid ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.getWidth());
        int height = dp(fluid ? FLUID_HEIGHT_DP : size.getHeight());
        addView(box, new LayoutParams(width, height));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
