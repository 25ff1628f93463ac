/*
 * Dagger factory that builds a TeamListRepository around whatever ContentApi its provider returns;
 * each get() constructs a new repository.
 */
package app.teams;

import app.article.ContentApi;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SelriRixRepositoryProvider implements Factory<TeamListRepository> {
  private final Provider<ContentApi> apiProvider;

  public SelriRixRepositoryProvider(Provider<ContentApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static SelriRixRepositoryProvider create(Provider<ContentApi> apiProvider) {
    return new SelriRixRepositoryProvider(apiProvider);
  }

  public static TeamListRepository provideRepository(ContentApi api) {
    // A plain constructor call, so there is no null check here.
    return new TeamListRepository(api);
  }

  @Override
  public TeamListRepository get() {
    return provideRepository(apiProvider.get());
  }
}
