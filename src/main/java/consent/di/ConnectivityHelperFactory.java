/*
 * Provides a ConnectivityHelper by resolving the Context and passing it to
 * NetworkModule.createConnectivityHelper; the result goes through Dagger's not-null check.
 */
package consent.di;

import android.content.Context;

import io.didomi.sdk.remote.ConnectivityHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectivityHelperFactory implements Factory<ConnectivityHelper> {
    private final Provider<Context> context;
    private final NetworkModule module;

    public ConnectivityHelperFactory(NetworkModule module, Provider<Context> provider) {
        this.module = module;
        this.context = provider;
    }

    public static ConnectivityHelperFactory create(NetworkModule module, Provider<Context> provider) {
        return new ConnectivityHelperFactory(module, provider);
    }

    public static ConnectivityHelper provide(NetworkModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.createConnectivityHelper(context));
    }

    @Override // javax.inject.Provider
    public ConnectivityHelper get() {
        // The Context is resolved on every call, so each get() hands the module whatever Context
        // its provider returns at that moment.
        return provide(this.module, this.context.get());
    }
}
