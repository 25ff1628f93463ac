package app.content;

import android.content.Context;

import app.injection.ConnectivityMonitor;
import app.injection.FeatureJudge;

import app.config2.AppSettings;

import app.tracking.purchase.PurchaseTracker;

import ads.DfpAdManager;

import consent.CmpView;

import m9.a_2;

import s6.b_2;
import s6.d_2;

import se.brinevo.api.meowth.Meowth;

/**
 * Produces a DfpAdManager through ContentFactory.createContentModel. Nothing is cached here, so
 * every get() reads all nine providers again and calls the factory again.
 */
public final class SectionServiceProvider implements b_2<DfpAdManager> {
  private final ContentFactory contentFactory;

  private final a_2<String> contentUrlProvider;

  private final a_2<Context> contextProvider;

  private final a_2<AppSettings> settingsProvider;

  private final a_2<Meowth> meowthProvider;

  private final a_2<PurchaseTracker> purchaseTrackerProvider;

  private final a_2<CmpView> hopperProvider;

  private final a_2<ConnectivityMonitor> connectivityMonitorProvider;

  private final a_2<FeatureJudge> navigatorProvider;

  public SectionServiceProvider(ContentFactory contentFactory,
      a_2<String> contentUrlProvider, a_2<Context> contextProvider,
      a_2<AppSettings> settingsProvider, a_2<Meowth> meowthProvider,
      a_2<PurchaseTracker> purchaseTrackerProvider, a_2<CmpView> hopperProvider,
      a_2<ConnectivityMonitor> connectivityMonitorProvider,
      a_2<FeatureJudge> navigatorProvider) {
    this.contentFactory = contentFactory;
    this.contentUrlProvider = contentUrlProvider;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.meowthProvider = meowthProvider;
    this.purchaseTrackerProvider = purchaseTrackerProvider;
    this.hopperProvider = hopperProvider;
    this.connectivityMonitorProvider = connectivityMonitorProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static SectionServiceProvider create(ContentFactory contentFactory,
      a_2<String> contentUrlProvider, a_2<Context> contextProvider,
      a_2<AppSettings> settingsProvider, a_2<Meowth> meowthProvider,
      a_2<PurchaseTracker> purchaseTrackerProvider, a_2<CmpView> hopperProvider,
      a_2<ConnectivityMonitor> connectivityMonitorProvider,
      a_2<FeatureJudge> navigatorProvider) {
    return new SectionServiceProvider(contentFactory, contentUrlProvider, contextProvider,
        settingsProvider, meowthProvider, purchaseTrackerProvider, hopperProvider, connectivityMonitorProvider, navigatorProvider);
  }

  /**
   * Static form of get() for callers that already hold the values. The argument order must match
   * createContentModel, and the CmpView here is named hopper.
   */
  public static DfpAdManager provideService(ContentFactory contentFactory,
      String contentUrl,
      Context context,
      AppSettings settings,
      Meowth meowth,
      PurchaseTracker purchaseTracker,
      CmpView hopper,
      ConnectivityMonitor connectivityMonitor,
      FeatureJudge navigator) {
    return d_2.e(contentFactory.createContentModel(contentUrl, context, settings, meowth, purchaseTracker, hopper, connectivityMonitor, navigator));
  }

  @Override
  public DfpAdManager get() {
    // Each provider is read in parameter order. The nine types all differ, so a misordered
    // argument fails to compile.
    return provideService(contentFactory, contentUrlProvider.get(), contextProvider.get(), settingsProvider.get(), meowthProvider.get(), purchaseTrackerProvider.get(), hopperProvider.get(), connectivityMonitorProvider.get(), navigatorProvider.get());
  }
}
