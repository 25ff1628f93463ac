package app.content;

import app.article.ContentApi;

import app.entitlement.EntitlementProvider;

import m9.a_2;

import s6.b_2;

public final class SectionConfigProvider implements b_2<SectionMapper> {
  private final a_2<EntitlementProvider> entitlementProvider;

  private final a_2<ContentApi> adsApiProvider;

  private final a_2<Boolean> tabletProvider;

  public SectionConfigProvider(a_2<EntitlementProvider> entitlementProvider,
      a_2<ContentApi> adsApiProvider, a_2<Boolean> tabletProvider) {
    this.entitlementProvider = entitlementProvider;
    this.adsApiProvider = adsApiProvider;
    this.tabletProvider = tabletProvider;
  }

  public static SectionConfigProvider create(a_2<EntitlementProvider> entitlementProvider,
      a_2<ContentApi> adsApiProvider, a_2<Boolean> tabletProvider) {
    return new SectionConfigProvider(entitlementProvider, adsApiProvider, tabletProvider);
  }

  /**
   * tablet is a primitive, so get() unboxes the Boolean from tabletProvider and throws
   * NullPointerException if it is null. A new SectionMapper is made on every call.
   */
  public static SectionMapper provideConfig(EntitlementProvider entitlementProvider,
      ContentApi adsApi, boolean tablet) {
    return new SectionMapper(entitlementProvider, adsApi, tablet);
  }

  @Override
  public SectionMapper get() {
    return provideConfig(entitlementProvider.get(), adsApiProvider.get(), tabletProvider.get());
  }
}
