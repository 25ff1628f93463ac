/*
 * Dagger factory that builds a StreamMediaSourceFactory from four injected values: an Android
 * Context, an ExoPlayer TransferListener, a String token and an OkHttpClient. It keeps one
 * Provider per value and resolves all four on every get() call, so each call returns a new
 * instance built from whatever the providers return then. The static create builds the factory
 * from providers, and newInstance skips providers and takes values that are already resolved.
 */
package app.ads2;

import android.content.Context;

import com.google.android.exoplayer2.upstream.TransferListener;

import javax.inject.Provider;

import dagger.internal.Factory;

import okhttp3.OkHttpClient;

public final class DraftServiceFactory implements Factory<StreamMediaSourceFactory> {
    private final Provider<Context> contextProvider;

    private final Provider<TransferListener> settingsProvider;

    private final Provider<String> tokenProvider;

    private final Provider<OkHttpClient> configProvider;

    public DraftServiceFactory(Provider<Context> contextProvider,
            Provider<TransferListener> settingsProvider,Provider<String> tokenProvider,
            Provider<OkHttpClient> configProvider) {

        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.tokenProvider = tokenProvider;
        this.configProvider = configProvider;
    }

    public static DraftServiceFactory create(Provider<Context> contextProvider,
            Provider<TransferListener> settingsProvider,Provider<String> tokenProvider,
            Provider<OkHttpClient> configProvider) {

        return new DraftServiceFactory(contextProvider,settingsProvider,tokenProvider,configProvider);
    }

    /**
     * The last parameter takes a resolved OkHttpClient value, even though it is named configProvider.
     */
    public static StreamMediaSourceFactory newInstance(Context context,TransferListener settings,String token,OkHttpClient configProvider) {
        return new StreamMediaSourceFactory(context,settings,token,configProvider);
    }

    @Override
    public StreamMediaSourceFactory get() {
        // Arguments are evaluated left to right, so the Context provider runs first and the client
        // provider last; every parameter has a different type, so swapping two of them fails to
        // compile.
        return newInstance(contextProvider.get(),settingsProvider.get(),tokenProvider.get(),configProvider.get());
    }
}
