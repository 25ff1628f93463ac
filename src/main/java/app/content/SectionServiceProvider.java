/*
 * Dagger factory that builds the DfpAdManager binding by calling ContentFactory.createContentModel
 * with eight inputs, among them a content URL, a Context, AppSettings, a purchase tracker, a
 * CmpView, a ConnectivityMonitor and a FeatureJudge. get() reads each input from its provider at
 * call time, in parameter order, and hands them to the static provideService, which rejects a null
 * result. The ContentFactory is held directly, so the one instance serves every call.
 */
package app.content;

import android.content.Context;

import app.util.ConnectivityMonitor;
import app.injection.FeatureJudge;

import app.config2.AppSettings;

import app.tracking.purchase.ReynoldsTracker;

import ads.DfpAdManager;

import consent.CmpView;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.brinevo.api.meowth.Meowth;

public final class SectionServiceProvider implements Factory<DfpAdManager> {
  /**
   * The single ContentFactory that receives every createContentModel call this factory makes.
   */
  private final ContentFactory contentFactory;

  private final Provider<String> contentUrlProvider;

  private final Provider<Context> contextProvider;

  private final Provider<AppSettings> settingsProvider;

  private final Provider<Meowth> meowthProvider;

  private final Provider<ReynoldsTracker> purchaseTrackerProvider;

  private final Provider<CmpView> hopperProvider;

  private final Provider<ConnectivityMonitor> connectivityMonitorProvider;

  /**
   * Despite its name, this supplies a FeatureJudge, which goes last to createContentModel.
   */
  private final Provider<FeatureJudge> navigatorProvider;

  public SectionServiceProvider(ContentFactory contentFactory,
      Provider<String> contentUrlProvider, Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider, Provider<Meowth> meowthProvider,
      Provider<ReynoldsTracker> purchaseTrackerProvider, Provider<CmpView> hopperProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<FeatureJudge> navigatorProvider) {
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
      Provider<String> contentUrlProvider, Provider<Context> contextProvider,
      Provider<AppSettings> settingsProvider, Provider<Meowth> meowthProvider,
      Provider<ReynoldsTracker> purchaseTrackerProvider, Provider<CmpView> hopperProvider,
      Provider<ConnectivityMonitor> connectivityMonitorProvider,
      Provider<FeatureJudge> navigatorProvider) {
    // Stores the nine arguments without invoking any provider, so no dependency is built at
    // creation time.
    return new SectionServiceProvider(contentFactory, contentUrlProvider, contextProvider,
        settingsProvider, meowthProvider, purchaseTrackerProvider, hopperProvider, connectivityMonitorProvider, navigatorProvider);
  }

  public static DfpAdManager provideService(ContentFactory contentFactory,
      String contentUrl,
      Context context,
      AppSettings settings,
      Meowth meowth,
      ReynoldsTracker purchaseTracker,
      CmpView hopper,
      ConnectivityMonitor connectivityMonitor,
      FeatureJudge navigator) {
    // contentUrl is the only String argument, so the compiler checks every other position by type;
    // checkNotNullFromProvides throws NullPointerException if createContentModel returns null.
    return Preconditions.checkNotNullFromProvides(contentFactory.createContentModel(contentUrl, context, settings, meowth, purchaseTracker, hopper, connectivityMonitor, navigator));
  }

  @Override
  public DfpAdManager get() {
    // All nine arguments are evaluated before provideService runs, so a provider that throws
    // aborts the call before createContentModel is reached.
    return provideService(contentFactory, contentUrlProvider.get(), contextProvider.get(), settingsProvider.get(), meowthProvider.get(), purchaseTrackerProvider.get(), hopperProvider.get(), connectivityMonitorProvider.get(), navigatorProvider.get());
  }
}
