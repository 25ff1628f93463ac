/*
 * Turns a DefaultDeviceApi into a ContentApi through NetworkModule.provideContentApi. get resolves
 * the DefaultDeviceApi on each call and passes it to the static provide.
 */
package app.di2;

import app.article.ContentApi;
import app.article.DefaultDeviceApi;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WrappedServiceFactory implements Factory<ContentApi> {
    private final NetworkModule module;
    /**
     * inputProvider yields the DefaultDeviceApi that is handed to provideContentApi.
     */
    private final Provider<DefaultDeviceApi> inputProvider;

    public WrappedServiceFactory(NetworkModule networkModule, Provider<DefaultDeviceApi> inputProvider) {
        this.module = networkModule;
        this.inputProvider = inputProvider;
    }

    public static WrappedServiceFactory create(NetworkModule networkModule, Provider<DefaultDeviceApi> inputProvider) {
        return new WrappedServiceFactory(networkModule, inputProvider);
    }

    public static ContentApi provide(NetworkModule networkModule, DefaultDeviceApi defaultDeviceApi) {
        // A null ContentApi raises NullPointerException here instead of being returned.
        return Preconditions.checkNotNullFromProvides(networkModule.provideContentApi(defaultDeviceApi));
    }

    @Override
    public ContentApi get() {
        // Nothing is cached; each call reruns provideContentApi.
        return provide(this.module, this.inputProvider.get());
    }
}
