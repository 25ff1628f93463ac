package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi;
import okhttp3.OkHttpClient;

/**
 * Supplies RemoteConfigListApi from NetworkModule's provideRemoteConfigList. Its only input is the
 * OkHttpClient value, resolved on each get().
 */
public final class RemoteConfigListApiFactory implements Factory<RemoteConfigListApi> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> tokenProvider;

  public RemoteConfigListApiFactory(NetworkModule module,
      Provider<OkHttpClient> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  public static RemoteConfigListApiFactory create(NetworkModule module,
      Provider<OkHttpClient> tokenProvider) {
    return new RemoteConfigListApiFactory(module, tokenProvider);
  }

  /**
   * Static form for callers that already hold the OkHttpClient value.
   */
  public static RemoteConfigListApi provideRemoteConfigListApi(NetworkModule instance,
      OkHttpClient tokenProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigList(tokenProvider));
  }

  @Override
  public RemoteConfigListApi get() {
    return provideRemoteConfigListApi(module, tokenProvider.get());
  }
}
