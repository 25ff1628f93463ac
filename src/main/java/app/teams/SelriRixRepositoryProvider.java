package app.teams;

import app.article.ContentApi;

import m9.a_2;

import s6.b_2;

/**
 * Yields a new TeamListRepository over the current ContentApi on every get().
 */
public final class SelriRixRepositoryProvider implements b_2<TeamListRepository> {
  private final a_2<ContentApi> apiProvider;

  public SelriRixRepositoryProvider(a_2<ContentApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static SelriRixRepositoryProvider create(a_2<ContentApi> apiProvider) {
    return new SelriRixRepositoryProvider(apiProvider);
  }

  public static TeamListRepository provideRepository(ContentApi api) {
    return new TeamListRepository(api);
  }

  @Override
  public TeamListRepository get() {
    return provideRepository(apiProvider.get());
  }
}
