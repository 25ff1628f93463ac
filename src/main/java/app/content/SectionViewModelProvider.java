/*
 * Dagger factory that builds a NativeSectionViewModel from fourteen dependencies, each held as a
 * Provider and resolved only when get() runs. get() reads them left to right and passes them to
 * the static provideViewModel, which forwards them unchanged to the view model constructor. Four
 * of the inputs have the types that other factories in this package produce: SectionMapper,
 * DfpAdManager, FullscreenAdLoader and Navigator. Which bindings actually supply them is settled
 * by the Dagger graph.
 */
package app.content;

import app.injection.ThemeResolver;

import app.entitlement.SessionManager;

import app.navigation2.Navigator;

import app.permissions.Clock;

import app.util.ConnectivityMonitor;

import ads.DfpAdManager;

import ads.FullscreenAdLoader;

import app.content2.NativeSectionConverter;

import consent.CmpView;

import javax.inject.Provider;

import onboarding.OnboardingPrefs;

import dagger.internal.Factory;

import se.brinevo.lib.content.section.NativeSectionViewModel;

import se.brinevo.video.VideoController;

import tracking.EventTracker;

public final class SectionViewModelProvider implements Factory<NativeSectionViewModel> {
  /**
   * The only String input, so it cannot be swapped with another argument without a type error,
   * unlike the two URL strings in SectionClientProvider.
   */
  private final Provider<String> contentUrlProvider;

  private final Provider<ThemeResolver> themeResolverProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Any Provider of SectionMapper fits; the SectionConfigProvider factory qualifies because
   * Dagger's Factory extends Provider.
   */
  private final Provider<SectionMapper> configProvider;

  private final Provider<EventTracker> trackerProvider;

  private final Provider<ConnectivityMonitor> monitorProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<VideoController> videoControllerProvider;

  private final Provider<NativeSectionConverter> converterProvider;

  private final Provider<OnboardingPrefs> onBoardingPreferenceHelperProvider;

  /**
   * Supplies a CmpView; the other factories take the same type under the names source and hopper.
   */
  private final Provider<CmpView> paywallViewProvider;

  private final Provider<DfpAdManager> dfpAdManagerProvider;

  private final Provider<FullscreenAdLoader> fullscreenAdLoaderProvider;

  /**
   * Supplies a Navigator, the type that SectionClientProvider's provideClient returns.
   */
  private final Provider<Navigator> templateViewProvider;

  /**
   * Stores the fourteen providers as given and calls none, so constructing the factory creates
   * none of the dependencies.
   */
  public SectionViewModelProvider(Provider<String> contentUrlProvider,
      Provider<ThemeResolver> themeResolverProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SectionMapper> configProvider,
      Provider<EventTracker> trackerProvider, Provider<ConnectivityMonitor> monitorProvider,
      Provider<Clock> clockProvider, Provider<VideoController> videoControllerProvider,
      Provider<NativeSectionConverter> converterProvider,
      Provider<OnboardingPrefs> onBoardingPreferenceHelperProvider,
      Provider<CmpView> paywallViewProvider, Provider<DfpAdManager> dfpAdManagerProvider,
      Provider<FullscreenAdLoader> fullscreenAdLoaderProvider,
      Provider<Navigator> templateViewProvider) {
    this.contentUrlProvider = contentUrlProvider;
    this.themeResolverProvider = themeResolverProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.configProvider = configProvider;
    this.trackerProvider = trackerProvider;
    this.monitorProvider = monitorProvider;
    this.clockProvider = clockProvider;
    this.videoControllerProvider = videoControllerProvider;
    this.converterProvider = converterProvider;
    this.onBoardingPreferenceHelperProvider = onBoardingPreferenceHelperProvider;
    this.paywallViewProvider = paywallViewProvider;
    this.dfpAdManagerProvider = dfpAdManagerProvider;
    this.fullscreenAdLoaderProvider = fullscreenAdLoaderProvider;
    this.templateViewProvider = templateViewProvider;
  }

  public static SectionViewModelProvider create(Provider<String> contentUrlProvider,
      Provider<ThemeResolver> themeResolverProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<SectionMapper> configProvider,
      Provider<EventTracker> trackerProvider, Provider<ConnectivityMonitor> monitorProvider,
      Provider<Clock> clockProvider, Provider<VideoController> videoControllerProvider,
      Provider<NativeSectionConverter> converterProvider,
      Provider<OnboardingPrefs> onBoardingPreferenceHelperProvider,
      Provider<CmpView> paywallViewProvider, Provider<DfpAdManager> dfpAdManagerProvider,
      Provider<FullscreenAdLoader> fullscreenAdLoaderProvider,
      Provider<Navigator> templateViewProvider) {
    // Forwards to the constructor; nothing is resolved until get() runs.
    return new SectionViewModelProvider(contentUrlProvider, themeResolverProvider, sessionManagerProvider, configProvider, trackerProvider, monitorProvider, clockProvider, videoControllerProvider, converterProvider, onBoardingPreferenceHelperProvider, paywallViewProvider, dfpAdManagerProvider, fullscreenAdLoaderProvider, templateViewProvider);
  }

  public static NativeSectionViewModel provideViewModel(String contentUrl,
      ThemeResolver themeResolver, SessionManager sessionManager, SectionMapper config,
      EventTracker tracker, ConnectivityMonitor monitor, Clock clock,
      VideoController videoController, NativeSectionConverter converter,
      OnboardingPrefs onBoardingPreferenceHelper, CmpView paywallView,
      DfpAdManager dfpAdManager, FullscreenAdLoader fullscreenAdLoader, Navigator templateView) {
    // Builds a new view model on every call, passing the fourteen values in the order received;
    // each type appears only once in the list.
    return new NativeSectionViewModel(contentUrl, themeResolver, sessionManager, config, tracker, monitor, clock, videoController, converter, onBoardingPreferenceHelper, paywallView, dfpAdManager, fullscreenAdLoader, templateView);
  }

  /**
   * Every call resolves all fourteen providers, so a provider that throws stops the call before
   * construction, and each successful call returns a distinct NativeSectionViewModel.
   */
  @Override
  public NativeSectionViewModel get() {
    // ConnectivityMonitor here is the app.util type, the one SectionClientProvider and
    // SectionServiceProvider use.
    return provideViewModel(contentUrlProvider.get(), themeResolverProvider.get(), sessionManagerProvider.get(), configProvider.get(), trackerProvider.get(), monitorProvider.get(), clockProvider.get(), videoControllerProvider.get(), converterProvider.get(), onBoardingPreferenceHelperProvider.get(), paywallViewProvider.get(), dfpAdManagerProvider.get(), fullscreenAdLoaderProvider.get(), templateViewProvider.get());
  }
}
