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

import m9.a_2;

import onboarding.OnBoardingPreferenceHelper;

import s6.b_2;

import se.brinevo.lib.content.section.NativeSectionViewModel;

import se.brinevo.video.VideoController;

import tracking.EventTracker;

/**
 * Assembles a NativeSectionViewModel from fourteen dependencies. Every get() reads each provider
 * again and constructs a new view model, so any sharing has to come from the providers themselves.
 */
public final class SectionViewModelProvider implements b_2<NativeSectionViewModel> {
  private final a_2<String> contentUrlProvider;

  private final a_2<ThemeResolver> themeResolverProvider;

  private final a_2<SessionManager> sessionManagerProvider;

  private final a_2<SectionMapper> configProvider;

  private final a_2<EventTracker> trackerProvider;

  private final a_2<ConnectivityMonitor> monitorProvider;

  private final a_2<Clock> clockProvider;

  private final a_2<VideoController> videoControllerProvider;

  private final a_2<NativeSectionConverter> converterProvider;

  private final a_2<OnBoardingPreferenceHelper> onBoardingPreferenceHelperProvider;

  private final a_2<CmpView> paywallViewProvider;

  private final a_2<DfpAdManager> dfpAdManagerProvider;

  private final a_2<FullscreenAdLoader> fullscreenAdLoaderProvider;

  private final a_2<Navigator> templateViewProvider;

  public SectionViewModelProvider(a_2<String> contentUrlProvider,
      a_2<ThemeResolver> themeResolverProvider,
      a_2<SessionManager> sessionManagerProvider, a_2<SectionMapper> configProvider,
      a_2<EventTracker> trackerProvider, a_2<ConnectivityMonitor> monitorProvider,
      a_2<Clock> clockProvider, a_2<VideoController> videoControllerProvider,
      a_2<NativeSectionConverter> converterProvider,
      a_2<OnBoardingPreferenceHelper> onBoardingPreferenceHelperProvider,
      a_2<CmpView> paywallViewProvider, a_2<DfpAdManager> dfpAdManagerProvider,
      a_2<FullscreenAdLoader> fullscreenAdLoaderProvider,
      a_2<Navigator> templateViewProvider) {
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

  public static SectionViewModelProvider create(a_2<String> contentUrlProvider,
      a_2<ThemeResolver> themeResolverProvider,
      a_2<SessionManager> sessionManagerProvider, a_2<SectionMapper> configProvider,
      a_2<EventTracker> trackerProvider, a_2<ConnectivityMonitor> monitorProvider,
      a_2<Clock> clockProvider, a_2<VideoController> videoControllerProvider,
      a_2<NativeSectionConverter> converterProvider,
      a_2<OnBoardingPreferenceHelper> onBoardingPreferenceHelperProvider,
      a_2<CmpView> paywallViewProvider, a_2<DfpAdManager> dfpAdManagerProvider,
      a_2<FullscreenAdLoader> fullscreenAdLoaderProvider,
      a_2<Navigator> templateViewProvider) {
    return new SectionViewModelProvider(contentUrlProvider, themeResolverProvider, sessionManagerProvider, configProvider, trackerProvider, monitorProvider, clockProvider, videoControllerProvider, converterProvider, onBoardingPreferenceHelperProvider, paywallViewProvider, dfpAdManagerProvider, fullscreenAdLoaderProvider, templateViewProvider);
  }

  /**
   * The argument order must match the NativeSectionViewModel constructor. All fourteen types
   * differ, so a misordered argument fails to compile. The CmpView is named paywallView and the
   * Navigator templateView.
   */
  public static NativeSectionViewModel provideViewModel(String contentUrl,
      ThemeResolver themeResolver, SessionManager sessionManager, SectionMapper config,
      EventTracker tracker, ConnectivityMonitor monitor, Clock clock,
      VideoController videoController, NativeSectionConverter converter,
      OnBoardingPreferenceHelper onBoardingPreferenceHelper, CmpView paywallView,
      DfpAdManager dfpAdManager, FullscreenAdLoader fullscreenAdLoader, Navigator templateView) {
    return new NativeSectionViewModel(contentUrl, themeResolver, sessionManager, config, tracker, monitor, clock, videoController, converter, onBoardingPreferenceHelper, paywallView, dfpAdManager, fullscreenAdLoader, templateView);
  }

  @Override
  public NativeSectionViewModel get() {
    // ConnectivityMonitor here is the app.util type, the same one SectionClientProvider uses, not
    // the one SectionServiceProvider uses.
    return provideViewModel(contentUrlProvider.get(), themeResolverProvider.get(), sessionManagerProvider.get(), configProvider.get(), trackerProvider.get(), monitorProvider.get(), clockProvider.get(), videoControllerProvider.get(), converterProvider.get(), onBoardingPreferenceHelperProvider.get(), paywallViewProvider.get(), dfpAdManagerProvider.get(), fullscreenAdLoaderProvider.get(), templateViewProvider.get());
  }
}
