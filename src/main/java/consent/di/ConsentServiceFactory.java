/*
 * Supplies the RemoteFileCache, which NetworkModule.createRemoteFilesHelper builds from three
 * resolved dependencies: the Android Context, a ConnectivityHelper and the app.remote
 * ConsentRepository. get() resolves them in parameter order and passes them through provide, which
 * rejects a null result with Dagger's check. provide is static, so generated code can call the
 * module without building this factory.
 */
package consent.di;

import android.content.Context;

import app.remote.ConsentRepository;
import app.remote.RemoteFileCache;

import io.didomi.sdk.remote.ConnectivityHelper;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConsentServiceFactory implements Factory<RemoteFileCache> {
    private final Provider<Context> context;
    private final Provider<ConnectivityHelper> connectivityHelper;
    private final NetworkModule module;
    private final Provider<ConsentRepository> repository;

    /**
     * Providers are stored as given, with Context second, connectivity third and repository
     * fourth, which is the order provide expects.
     */
    public ConsentServiceFactory(NetworkModule module, Provider<Context> provider, Provider<ConnectivityHelper> provider2, Provider<ConsentRepository> provider3) {
        this.module = module;
        this.context = provider;
        this.connectivityHelper = provider2;
        this.repository = provider3;
    }

    public static ConsentServiceFactory create(NetworkModule module, Provider<Context> provider, Provider<ConnectivityHelper> provider2, Provider<ConsentRepository> provider3) {
        return new ConsentServiceFactory(module, provider, provider2, provider3);
    }

    public static RemoteFileCache provide(NetworkModule module, Context context, ConnectivityHelper module2, ConsentRepository module3) {
        return Preconditions.checkNotNullFromProvides(module.createRemoteFilesHelper(context, module2, module3));
    }

    @Override // javax.inject.Provider
    public RemoteFileCache get() {
        return provide(this.module, this.context.get(), this.connectivityHelper.get(), this.repository.get());
    }
}
