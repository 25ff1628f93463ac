/*
 * Supplies an FcmSdk from AppModule.provideFcmSdk with no further inputs; get forwards straight to
 * the static provide.
 */
package app.di2;

import app.push3.FcmSdk;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CoreServiceFactory implements Factory<FcmSdk> {
    private final AppModule module;

    public CoreServiceFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static CoreServiceFactory create(AppModule appModule) {
        return new CoreServiceFactory(appModule);
    }

    public static FcmSdk provide(AppModule appModule) {
        // A null FcmSdk from the module raises NullPointerException rather than being returned.
        return Preconditions.checkNotNullFromProvides(appModule.provideFcmSdk());
    }

    @Override
    public FcmSdk get() {
        return provide(this.module);
    }
}
