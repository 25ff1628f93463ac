// Stand-in for ExoPlayer's IMA extension (exoplayer2.ext.ima.ImaAdsLoader), which the registry does not serve.
// No ad service is reached: when an AdsMediaSource starts, the loader reports an ad playback state with no ad
// breaks, so the content plays on as it does when an ad tag gives no ads. The builder keeps the app's settings; the
// ad request (the ad tag) is logged under the tag "ImaAdsLoader".
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import java.io.IOException;

public final class ImaAdsLoader implements AdsLoader {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AdEvent.AdEventListener adEventListener;
    private final int maxMediaBitrate;
    private final ImaSdkSettings imaSdkSettings;
    private Player player;

    private ImaAdsLoader(Builder builder) {
        adEventListener = builder.adEventListener;
        maxMediaBitrate = builder.maxMediaBitrate;
        imaSdkSettings = builder.imaSdkSettings;
    }

    @Override
    public void setPlayer(Player player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId,
                      AdViewProvider adViewProvider, EventListener eventListener) {
        android.util.Log.i("ImaAdsLoader", "Requesting ads from " + adTagDataSpec.uri);
        mainHandler.post(() -> eventListener.onAdPlaybackState(new AdPlaybackState(adsId)));
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, EventListener eventListener) {
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup,
                                   IOException exception) {
    }

    public static final class Builder {
        private AdEvent.AdEventListener adEventListener;
        private int maxMediaBitrate = -1;
        private ImaSdkSettings imaSdkSettings;

        public Builder(Context context) {
        }

        public Builder setAdEventListener(AdEvent.AdEventListener listener) {
            adEventListener = listener;
            return this;
        }

        public Builder setMaxMediaBitrate(int bitrate) {
            maxMediaBitrate = bitrate;
            return this;
        }

        public Builder setImaSdkSettings(ImaSdkSettings settings) {
            imaSdkSettings = settings;
            return this;
        }

        public ImaAdsLoader build() {
            return new ImaAdsLoader(this);
        }
    }
}
