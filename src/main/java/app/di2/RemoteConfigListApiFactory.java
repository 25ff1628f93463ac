package app.di2;

import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi;
import yc.a0_2;

/**
 * Supplies RemoteConfigListApi from NetworkModule's provideRemoteConfigList. Its only input is the
 * a0_2 value, resolved on each get().
 */
public final class RemoteConfigListApiFactory implements Factory<RemoteConfigListApi> {
  private final NetworkModule module;

  private final Provider<a0_2> tokenProvider;

  public RemoteConfigListApiFactory(NetworkModule module,
      Provider<a0_2> tokenProvider) {
    this.module = module;
    this.tokenProvider = tokenProvider;
  }

  public static RemoteConfigListApiFactory create(NetworkModule module,
      Provider<a0_2> tokenProvider) {
    return new RemoteConfigListApiFactory(module, tokenProvider);
  }

  /**
   * Static form for callers that already hold the a0_2 value.
   */
  public static RemoteConfigListApi provideRemoteConfigListApi(NetworkModule instance,
      a0_2 tokenProvider) {
    return Preconditions.e(instance.provideRemoteConfigList(tokenProvider));
  }

  @Override
  public RemoteConfigListApi get() {
    return provideRemoteConfigListApi(module, tokenProvider.get());
  }
}
