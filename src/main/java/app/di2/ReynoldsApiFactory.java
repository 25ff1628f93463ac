/*
 * Stores NetworkModule plus three providers. On each get() it resolves them in the order config,
 * OkHttpClient, String, then calls the static provideReynoldsApi, which forwards them to the
 * module and rejects null.
 */
package app.di2;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.reynolds.ReynoldsApi;
import okhttp3.OkHttpClient;

/**
 * Supplies ReynoldsApi from NetworkModule, using config, the OkHttpClient value and a plain String token.
 */
public final class ReynoldsApiFactory implements Factory<ReynoldsApi> {
  private final NetworkModule module;

  private final Provider<ExpConfig> config;

  private final Provider<OkHttpClient> tokenProvider;

  /**
   * A plain Provider<String>; Dagger tells String bindings apart only by qualifier, and none
   * appears here, so the value depends on how the graph wires this parameter.
   */
  private final Provider<String> token;

  public ReynoldsApiFactory(NetworkModule module, Provider<ExpConfig> config,
      Provider<OkHttpClient> tokenProvider, Provider<String> token) {
    this.module = module;
    this.config = config;
    this.tokenProvider = tokenProvider;
    this.token = token;
  }

  public static ReynoldsApiFactory create(NetworkModule module,
      Provider<ExpConfig> config, Provider<OkHttpClient> tokenProvider,
      Provider<String> token) {
    return new ReynoldsApiFactory(module, config, tokenProvider, token);
  }

  public static ReynoldsApi provideReynoldsApi(NetworkModule instance, ExpConfig config,
      OkHttpClient tokenProvider, String token) {
    // A null from the module causes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideReynoldsApi(config, tokenProvider, token));
  }

  @Override
  public ReynoldsApi get() {
    return provideReynoldsApi(module, config.get(), tokenProvider.get(), token.get());
  }
}
