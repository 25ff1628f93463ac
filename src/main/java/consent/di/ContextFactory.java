/*
 * Exposes the Context returned by AndroidContextModule.getContext as a Dagger binding; provide
 * rejects a null Context through the not-null check, so dependents never receive null from this
 * factory.
 */
package consent.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
    private final AndroidContextModule module;

    public ContextFactory(AndroidContextModule module) {
        this.module = module;
    }

    public static ContextFactory create(AndroidContextModule module) {
        return new ContextFactory(module);
    }

    public static Context provide(AndroidContextModule module) {
        return Preconditions.checkNotNullFromProvides(module.getContext());
    }

    @Override // javax.inject.Provider
    public Context get() {
        return provide(this.module);
    }
}
