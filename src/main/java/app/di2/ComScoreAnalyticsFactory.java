/*
 * Builds ComScoreAnalytics for Dagger by passing AppSettings into TrackingModule's
 * provideTrackingConfig. get() resolves the settings provider and then calls the static provide,
 * which rejects a null result.
 */
package app.di2;

import app.config2.AppSettings;
import app.tracking.ComScoreAnalytics;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComScoreAnalyticsFactory implements Factory<ComScoreAnalytics> {
    private final TrackingModule module;
    private final Provider<AppSettings> appSettings;

    public ComScoreAnalyticsFactory(TrackingModule module, Provider<AppSettings> appSettings) {
        this.module = module;
        this.appSettings = appSettings;
    }

    /**
     * Static form that needs no factory instance; checkNotNullFromProvides throws
     * NullPointerException when the module method returns null, so a caller never receives null.
     */
    public static ComScoreAnalytics provide(TrackingModule instance, AppSettings appSettings) {
        return Preconditions.checkNotNullFromProvides(instance.provideTrackingConfig(appSettings));
    }

    public static ComScoreAnalyticsFactory create(TrackingModule module, Provider<AppSettings> appSettings) {
        return new ComScoreAnalyticsFactory(module, appSettings);
    }

    @Override
    public ComScoreAnalytics get() {
        return provide(module, appSettings.get());
    }
}
