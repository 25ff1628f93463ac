package app.di2;

import app.tracking.JtpVideoTracker;
import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import yc.a0_2;

/**
 * Supplies JtpVideoTracker from AppModule using the a0_2 value and ExpConfig. No instance is kept
 * between get() calls.
 */
public final class JtpVideoTrackerFactory implements Factory<JtpVideoTracker> {
    private final AppModule module;
    private final Provider<a0_2> tokenProvider;
    private final Provider<ExpConfig> config;

    public JtpVideoTrackerFactory(AppModule module, Provider<a0_2> tokenProvider,
                                  Provider<ExpConfig> config) {
        this.module = module;
        this.tokenProvider = tokenProvider;
        this.config = config;
    }

    public static JtpVideoTrackerFactory create(AppModule module, Provider<a0_2> tokenProvider,
                                                Provider<ExpConfig> config) {
        return new JtpVideoTrackerFactory(module, tokenProvider, config);
    }

    public static JtpVideoTracker provideJtpVideoTracker(AppModule instance, a0_2 tokenProvider,
                                                         ExpConfig config) {
        return Preconditions.e(instance.provideJtpVideoTracker(tokenProvider, config));
    }

    @Override
    public JtpVideoTracker get() {
        // Following the argument order, the a0_2 value is fetched before config on every call.
        return provideJtpVideoTracker(module, tokenProvider.get(), config.get());
    }
}
