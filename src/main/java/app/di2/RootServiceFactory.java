/*
 * Supplies a FacebookSdk from AppModule.provideFacebookSdk with no inputs; get forwards to the
 * static provide.
 */
package app.di2;

import tracking.FacebookSdk;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RootServiceFactory implements Factory<FacebookSdk> {
    private final AppModule module;

    public RootServiceFactory(AppModule appModule) {
        this.module = appModule;
    }

    public static RootServiceFactory create(AppModule appModule) {
        return new RootServiceFactory(appModule);
    }

    public static FacebookSdk provide(AppModule appModule) {
        // A null from the module raises NullPointerException. ServiceBundleFactory is one consumer
        // of this type.
        return Preconditions.checkNotNullFromProvides(appModule.provideFacebookSdk());
    }

    @Override
    public FacebookSdk get() {
        return provide(this.module);
    }
}
