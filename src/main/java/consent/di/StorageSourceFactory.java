/*
 * Provides a ResourcesHelper, obtained by calling NetworkModule.createLanguagesHelper with the
 * resolved Android Context. The class name, the method name and the return type all differ, and
 * the graph binds the declared return type, ResourcesHelper.
 */
package consent.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import helpers.ResourcesHelper;

import javax.inject.Provider;

public final class StorageSourceFactory implements Factory<ResourcesHelper> {
    private final Provider<Context> context;
    private final NetworkModule module;

    public StorageSourceFactory(NetworkModule module, Provider<Context> provider) {
        this.module = module;
        this.context = provider;
    }

    public static StorageSourceFactory create(NetworkModule module, Provider<Context> provider) {
        return new StorageSourceFactory(module, provider);
    }

    public static ResourcesHelper provide(NetworkModule module, Context context) {
        return Preconditions.checkNotNullFromProvides(module.createLanguagesHelper(context));
    }

    @Override // javax.inject.Provider
    public ResourcesHelper get() {
        // The Context is fetched from its provider on each call and passed straight to provide.
        return provide(this.module, this.context.get());
    }
}
