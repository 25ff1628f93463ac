/*
 * Exposes the SdkSettings held by ParametersHolder, read through getParameters, as a Dagger
 * binding; the holder itself is the only state.
 */
package consent.di;

import io.didomi.sdk.SdkSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UtilsFactory implements Factory<SdkSettings> {
    private final ParametersHolder module;

    public UtilsFactory(ParametersHolder module) {
        this.module = module;
    }

    public static UtilsFactory create(ParametersHolder module) {
        return new UtilsFactory(module);
    }

    public static SdkSettings provide(ParametersHolder module) {
        // A null settings object throws here through Dagger's not-null check.
        return Preconditions.checkNotNullFromProvides(module.getParameters());
    }

    @Override // javax.inject.Provider
    public SdkSettings get() {
        return provide(this.module);
    }
}
