package app.di2;

import m9.Provider;
import s6.Factory;
import s6.Preconditions;
import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.reynolds.ReynoldsApi;
import yc.a0_2;

/**
 * Supplies ReynoldsApi from NetworkModule, using config, the a0_2 value and a plain String token.
 */
public final class ReynoldsApiFactory implements Factory<ReynoldsApi> {
  private final NetworkModule module;

  private final Provider<ExpConfig> config;

  private final Provider<a0_2> tokenProvider;

  /**
   * The token is keyed by type String alone here, so whichever Provider<String> is passed in
   * decides the token the API gets.
   */
  private final Provider<String> token;

  public ReynoldsApiFactory(NetworkModule module, Provider<ExpConfig> config,
      Provider<a0_2> tokenProvider, Provider<String> token) {
    this.module = module;
    this.config = config;
    this.tokenProvider = tokenProvider;
    this.token = token;
  }

  public static ReynoldsApiFactory create(NetworkModule module,
      Provider<ExpConfig> config, Provider<a0_2> tokenProvider,
      Provider<String> token) {
    return new ReynoldsApiFactory(module, config, tokenProvider, token);
  }

  public static ReynoldsApi provideReynoldsApi(NetworkModule instance, ExpConfig config,
      a0_2 tokenProvider, String token) {
    return Preconditions.e(instance.provideReynoldsApi(config, tokenProvider, token));
  }

  @Override
  public ReynoldsApi get() {
    return provideReynoldsApi(module, config.get(), tokenProvider.get(), token.get());
  }
}
