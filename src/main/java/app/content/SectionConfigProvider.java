/*
 * Dagger factory that builds a SectionMapper from an EntitlementProvider, a ContentApi and a
 * tablet flag, each read from its provider when get() runs.
 */
package app.content;

import app.article.ContentApi;

import app.entitlement.EntitlementProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SectionConfigProvider implements Factory<SectionMapper> {
  private final Provider<EntitlementProvider> entitlementProvider;

  private final Provider<ContentApi> adsApiProvider;

  private final Provider<Boolean> tabletProvider;

  public SectionConfigProvider(Provider<EntitlementProvider> entitlementProvider,
      Provider<ContentApi> adsApiProvider, Provider<Boolean> tabletProvider) {
    this.entitlementProvider = entitlementProvider;
    this.adsApiProvider = adsApiProvider;
    this.tabletProvider = tabletProvider;
  }

  public static SectionConfigProvider create(Provider<EntitlementProvider> entitlementProvider,
      Provider<ContentApi> adsApiProvider, Provider<Boolean> tabletProvider) {
    return new SectionConfigProvider(entitlementProvider, adsApiProvider, tabletProvider);
  }

  public static SectionMapper provideConfig(EntitlementProvider entitlementProvider,
      ContentApi adsApi, boolean tablet) {
    // Unlike the sibling factories, this calls a constructor directly and needs no null check;
    // each call yields a new SectionMapper.
    return new SectionMapper(entitlementProvider, adsApi, tablet);
  }

  @Override
  public SectionMapper get() {
    // tabletProvider yields a Boolean that is unboxed for provideConfig, so a null from it throws
    // NullPointerException here.
    return provideConfig(entitlementProvider.get(), adsApiProvider.get(), tabletProvider.get());
  }
}
