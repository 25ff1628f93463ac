/*
 * Constructs a PaywallSheetViewModel from eleven dependencies: content, theme, navigation,
 * billing, session, mapping, paywall, ad-tracking, billing-dialog, BipNavigator and entitlement
 * services. Each is held behind its own Provider, and the constructor and create() only store
 * them. get() resolves all eleven in field order before calling newInstance(), so every get() call
 * yields a new view model.
 */
package app.paywall;

import app.article.ContentApi;
import app.billing.BillingDialogCreator;
import app.billing.InAppBillingClient;
import app.bip.BipNavigator;
import app.entitlement.EntitlementProvider;
import app.entitlement.SessionManager;
import app.injection.ThemeResolver;
import app.navigation.Dispatcher;
import app.tracking.purchase.AdTracker;

import dagger.internal.Factory;

import se.brinevo.lib.ui.paywall.PaywallSheetViewModel;

public final class PaywallSheetViewModelFactory implements Factory<PaywallSheetViewModel> {
  /**
   * Supplies the ContentApi, passed first.
   */
  private final javax.inject.Provider<ContentApi> userProvider;

  /**
   * Supplies the ThemeResolver, passed second.
   */
  private final javax.inject.Provider<ThemeResolver> localeProvider;

  private final javax.inject.Provider<Dispatcher> routerProvider;

  /**
   * Supplies the InAppBillingClient, passed fourth.
   */
  private final javax.inject.Provider<InAppBillingClient> trackingProvider;

  /**
   * Supplies a SessionManager, passed fifth. The BipNavigator supplied separately also extends
   * SessionManager.
   */
  private final javax.inject.Provider<SessionManager> orderProvider;

  /**
   * Supplies the ArticleItemMapper, passed sixth.
   */
  private final javax.inject.Provider<ArticleItemMapper> repositoryProvider;

  private final javax.inject.Provider<PaywallController> paywallProvider;

  /**
   * Supplies the AdTracker, passed eighth.
   */
  private final javax.inject.Provider<AdTracker> analyticsProvider;

  /**
   * Supplies the BillingDialogCreator, passed ninth.
   */
  private final javax.inject.Provider<BillingDialogCreator> priceProvider;

  private final javax.inject.Provider<BipNavigator> bipNavigatorProvider;

  /**
   * Supplies the EntitlementProvider, passed eleventh and last.
   */
  private final javax.inject.Provider<EntitlementProvider> settingsProvider;

  public PaywallSheetViewModelFactory(javax.inject.Provider<ContentApi> userProvider,
      javax.inject.Provider<ThemeResolver> localeProvider, javax.inject.Provider<Dispatcher> routerProvider,
      javax.inject.Provider<InAppBillingClient> trackingProvider,
      javax.inject.Provider<SessionManager> orderProvider,
      javax.inject.Provider<ArticleItemMapper> repositoryProvider,
      javax.inject.Provider<PaywallController> paywallProvider,
      javax.inject.Provider<AdTracker> analyticsProvider,
      javax.inject.Provider<BillingDialogCreator> priceProvider,
      javax.inject.Provider<BipNavigator> bipNavigatorProvider,
      javax.inject.Provider<EntitlementProvider> settingsProvider) {
    this.userProvider = userProvider;
    this.localeProvider = localeProvider;
    this.routerProvider = routerProvider;
    this.trackingProvider = trackingProvider;
    this.orderProvider = orderProvider;
    this.repositoryProvider = repositoryProvider;
    this.paywallProvider = paywallProvider;
    this.analyticsProvider = analyticsProvider;
    this.priceProvider = priceProvider;
    this.bipNavigatorProvider = bipNavigatorProvider;
    this.settingsProvider = settingsProvider;
  }

  public static PaywallSheetViewModelFactory create(javax.inject.Provider<ContentApi> userProvider,
      javax.inject.Provider<ThemeResolver> localeProvider, javax.inject.Provider<Dispatcher> routerProvider,
      javax.inject.Provider<InAppBillingClient> trackingProvider,
      javax.inject.Provider<SessionManager> orderProvider,
      javax.inject.Provider<ArticleItemMapper> repositoryProvider,
      javax.inject.Provider<PaywallController> paywallProvider,
      javax.inject.Provider<AdTracker> analyticsProvider,
      javax.inject.Provider<BillingDialogCreator> priceProvider,
      javax.inject.Provider<BipNavigator> bipNavigatorProvider,
      javax.inject.Provider<EntitlementProvider> settingsProvider) {
    return new PaywallSheetViewModelFactory(userProvider, localeProvider, routerProvider, trackingProvider, orderProvider, repositoryProvider, paywallProvider, analyticsProvider, priceProvider, bipNavigatorProvider, settingsProvider);
  }

  /**
   * The parameter order must match the PaywallSheetViewModel constructor. Because BipNavigator
   * extends SessionManager, a BipNavigator placed in the SessionManager slot would still
   * type-check, so keep the slots straight.
   */
  public static PaywallSheetViewModel newInstance(ContentApi user, ThemeResolver locale,
      Dispatcher router, InAppBillingClient bi, SessionManager order,
      ArticleItemMapper repository, PaywallController paywall, AdTracker analytics,
      BillingDialogCreator price, BipNavigator bipNavigator, EntitlementProvider settings) {
    return new PaywallSheetViewModel(user, locale, router, bi, order, repository, paywall, analytics, price, bipNavigator, settings);
  }

  @Override
  public PaywallSheetViewModel get() {
    // Arguments are evaluated left to right. A provider that throws stops the later providers from
    // being called, and no view model is created.
    return newInstance(userProvider.get(), localeProvider.get(), routerProvider.get(), trackingProvider.get(), orderProvider.get(), repositoryProvider.get(), paywallProvider.get(), analyticsProvider.get(), priceProvider.get(), bipNavigatorProvider.get(), settingsProvider.get());
  }
}
