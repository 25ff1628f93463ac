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

import s6.b_2;

import se.brinevo.lib.ui.paywall.PaywallSheetViewModel;

/**
 * Builds a PaywallSheetViewModel from eleven providers. Field names don't follow their types. For
 * example, trackingProvider holds an InAppBillingClient, orderProvider a SessionManager,
 * priceProvider a BillingDialogCreator and settingsProvider an EntitlementProvider. Match fields
 * by type.
 */
public final class PaywallSheetViewModelFactory implements b_2<PaywallSheetViewModel> {
  private final m9.a_2<ContentApi> userProvider;

  private final m9.a_2<ThemeResolver> localeProvider;

  private final m9.a_2<Dispatcher> routerProvider;

  private final m9.a_2<InAppBillingClient> trackingProvider;

  /**
   * Because BipNavigator extends SessionManager, one object can fill both this slot and the
   * navigator slot.
   */
  private final m9.a_2<SessionManager> orderProvider;

  private final m9.a_2<ArticleItemMapper> repositoryProvider;

  private final m9.a_2<PaywallController> paywallProvider;

  private final m9.a_2<AdTracker> analyticsProvider;

  private final m9.a_2<BillingDialogCreator> priceProvider;

  private final m9.a_2<BipNavigator> bipNavigatorProvider;

  private final m9.a_2<EntitlementProvider> settingsProvider;

  public PaywallSheetViewModelFactory(m9.a_2<ContentApi> userProvider,
      m9.a_2<ThemeResolver> localeProvider, m9.a_2<Dispatcher> routerProvider,
      m9.a_2<InAppBillingClient> trackingProvider,
      m9.a_2<SessionManager> orderProvider,
      m9.a_2<ArticleItemMapper> repositoryProvider,
      m9.a_2<PaywallController> paywallProvider,
      m9.a_2<AdTracker> analyticsProvider,
      m9.a_2<BillingDialogCreator> priceProvider,
      m9.a_2<BipNavigator> bipNavigatorProvider,
      m9.a_2<EntitlementProvider> settingsProvider) {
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

  public static PaywallSheetViewModelFactory create(m9.a_2<ContentApi> userProvider,
      m9.a_2<ThemeResolver> localeProvider, m9.a_2<Dispatcher> routerProvider,
      m9.a_2<InAppBillingClient> trackingProvider,
      m9.a_2<SessionManager> orderProvider,
      m9.a_2<ArticleItemMapper> repositoryProvider,
      m9.a_2<PaywallController> paywallProvider,
      m9.a_2<AdTracker> analyticsProvider,
      m9.a_2<BillingDialogCreator> priceProvider,
      m9.a_2<BipNavigator> bipNavigatorProvider,
      m9.a_2<EntitlementProvider> settingsProvider) {
    return new PaywallSheetViewModelFactory(userProvider, localeProvider, routerProvider, trackingProvider, orderProvider, repositoryProvider, paywallProvider, analyticsProvider, priceProvider, bipNavigatorProvider, settingsProvider);
  }

  /**
   * Order must match the PaywallSheetViewModel constructor. A BipNavigator passed into the
   * SessionManager slot still compiles, so swapping those two is not caught.
   */
  public static PaywallSheetViewModel newInstance(ContentApi user, ThemeResolver locale,
      Dispatcher router, InAppBillingClient bi, SessionManager order,
      ArticleItemMapper repository, PaywallController paywall, AdTracker analytics,
      BillingDialogCreator price, BipNavigator bipNavigator, EntitlementProvider settings) {
    return new PaywallSheetViewModel(user, locale, router, bi, order, repository, paywall, analytics, price, bipNavigator, settings);
  }

  @Override
  public PaywallSheetViewModel get() {
    // Reads all eleven providers once per call and returns a new view model each time.
    return newInstance(userProvider.get(), localeProvider.get(), routerProvider.get(), trackingProvider.get(), orderProvider.get(), repositoryProvider.get(), paywallProvider.get(), analyticsProvider.get(), priceProvider.get(), bipNavigatorProvider.get(), settingsProvider.get());
  }
}
