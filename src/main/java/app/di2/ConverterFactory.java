/*
 * Turns FeatureFlags into a FeatureJudge through AppModule.provideFeatureJudge. get resolves the
 * flags on each call and passes them to the static provide, which rejects a null judge with a
 * NullPointerException.
 */
package app.di2;

import app.injection.FeatureFlags;
import app.injection.FeatureJudge;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the FeatureJudge that AppModule.provideFeatureJudge builds from FeatureFlags.
 * ServiceBundleFactory consumes it, so building a CmpView depends on these flags.
 */
public final class ConverterFactory implements Factory<FeatureJudge> {
    private final AppModule module;
    /**
     * inputProvider yields the FeatureFlags. The judge is recomputed from whatever flags it
     * returns at each get.
     */
    private final Provider<FeatureFlags> inputProvider;

    public ConverterFactory(AppModule appModule, Provider<FeatureFlags> inputProvider) {
        this.module = appModule;
        this.inputProvider = inputProvider;
    }

    /**
     * Only stores the module and the provider; nothing is resolved until get runs.
     */
    public static ConverterFactory create(AppModule appModule, Provider<FeatureFlags> inputProvider) {
        return new ConverterFactory(appModule, inputProvider);
    }

    public static FeatureJudge provide(AppModule appModule, FeatureFlags featureFlags) {
        return Preconditions.checkNotNullFromProvides(appModule.provideFeatureJudge(featureFlags));
    }

    @Override
    public FeatureJudge get() {
        return provide(this.module, this.inputProvider.get());
    }
}
