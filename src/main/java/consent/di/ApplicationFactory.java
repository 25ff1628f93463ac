/*
 * Provides the SdkInstance from SdkInstanceModule.getSdkInstance; the factory holds only the
 * module, and provide rejects a null result through Dagger's not-null check.
 */
package consent.di;

import io.didomi.sdk.SdkInstance;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory<SdkInstance> {
    private final SdkInstanceModule module;

    public ApplicationFactory(SdkInstanceModule module) {
        this.module = module;
    }

    public static ApplicationFactory create(SdkInstanceModule module) {
        return new ApplicationFactory(module);
    }

    public static SdkInstance provide(SdkInstanceModule module) {
        return Preconditions.checkNotNullFromProvides(module.getSdkInstance());
    }

    @Override // javax.inject.Provider
    public SdkInstance get() {
        // Nothing is cached here; each call goes back to the module.
        return provide(this.module);
    }
}
