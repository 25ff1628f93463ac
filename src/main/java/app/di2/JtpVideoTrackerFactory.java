package app.di2;

import app.tracking.JTPVideoTracker;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import okhttp3.OkHttpClient;

/**
 * Supplies JTPVideoTracker from AppModule using the OkHttpClient value and ExpConfig. No instance is kept
 * between get() calls.
 */
public final class JtpVideoTrackerFactory implements Factory<JTPVideoTracker> {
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

    public static JTPVideoTracker provideJtpVideoTracker(AppModule instance, OkHttpClient tokenProvider,
                                                         ExpConfig config) {
        return Preconditions.checkNotNullFromProvides(instance.provideJtpVideoTracker(tokenProvider, config));
    }

    @Override
    public JTPVideoTracker get() {
        // Following the argument order, the OkHttpClient value is fetched before config on every call.
        return provideJtpVideoTracker(module, tokenProvider.get(), config.get());
    }
}
