package app.di2;

import app.tracking.JtpVideoTracker;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import okhttp3.OkHttpClient;

/**
 * Supplies JtpVideoTracker from AppModule using the OkHttpClient value and ExpConfig. No instance is kept
 * between get() calls.
 */
public final class JtpVideoTrackerFactory implements Factory<JtpVideoTracker> {
    private final AppModule module;
    private final Provider<OkHttpClient> tokenProvider;
    private final Provider<ExpConfig> config;

    public JtpVideoTrackerFactory(AppModule module, Provider<OkHttpClient> tokenProvider,
                                  Provider<ExpConfig> config) {
        this.module = module;
        this.tokenProvider = tokenProvider;
        this.config = config;
    }

    public static JtpVideoTrackerFactory create(AppModule module, Provider<OkHttpClient> tokenProvider,
                                                Provider<ExpConfig> config) {
        return new JtpVideoTrackerFactory(module, tokenProvider, config);
    }

    public static JtpVideoTracker provideJtpVideoTracker(AppModule instance, OkHttpClient tokenProvider,
                                                         ExpConfig config) {
        return Preconditions.checkNotNullFromProvides(instance.provideJtpVideoTracker(tokenProvider, config));
    }

    @Override
    public JtpVideoTracker get() {
        // Following the argument order, the OkHttpClient value is fetched before config on every call.
        return provideJtpVideoTracker(module, tokenProvider.get(), config.get());
    }
}
