package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.RemoteConfigRepository;
import app.config2.AppSettings;
import app.config2.Versioned;
import app.injection.FlagStore;
import app.push.PushTagManager;

import s6.b_2;

import se.brinevo.api.meowth.Meowth;
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi;
import se.brinevo.lib.debug.DebugViewModel;

import tracking.StartupTracker2;

/**
 * Builds a DebugViewModel from ten providers. Field names here don't follow their types. For
 * example, timeProvider holds a PushTagManager, adProvider a RemoteConfigRepository,
 * analyticsProvider a FlagStore and featureProvider a StartupTracker2. Match fields by type, not
 * by name.
 */
public final class DebugViewModelFactory implements b_2<DebugViewModel> {
  private final m9.a_2<Context> contextProvider;

  private final m9.a_2<AppSettings> appInfoProvider;

  private final m9.a_2<Meowth> meowthProvider;

  private final m9.a_2<StartupTracker2> featureProvider;

  private final m9.a_2<Versioned> settingsProvider;

  private final m9.a_2<SharedPreferences> preferencesProvider;

  private final m9.a_2<FlagStore> analyticsProvider;

  private final m9.a_2<RemoteConfigRepository> adProvider;

  private final m9.a_2<RemoteConfigListApi> remoteConfigProvider;

  private final m9.a_2<PushTagManager> timeProvider;

  public DebugViewModelFactory(m9.a_2<Context> contextProvider,
      m9.a_2<AppSettings> appInfoProvider, m9.a_2<Meowth> meowthProvider,
      m9.a_2<StartupTracker2> featureProvider, m9.a_2<Versioned> settingsProvider,
      m9.a_2<SharedPreferences> preferencesProvider,
      m9.a_2<FlagStore> analyticsProvider,
      m9.a_2<RemoteConfigRepository> adProvider,
      m9.a_2<RemoteConfigListApi> remoteConfigProvider,
      m9.a_2<PushTagManager> timeProvider) {
    this.contextProvider = contextProvider;
    this.appInfoProvider = appInfoProvider;
    this.meowthProvider = meowthProvider;
    this.featureProvider = featureProvider;
    this.settingsProvider = settingsProvider;
    this.preferencesProvider = preferencesProvider;
    this.analyticsProvider = analyticsProvider;
    this.adProvider = adProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.timeProvider = timeProvider;
  }

  public static DebugViewModelFactory create(m9.a_2<Context> contextProvider,
      m9.a_2<AppSettings> appInfoProvider, m9.a_2<Meowth> meowthProvider,
      m9.a_2<StartupTracker2> featureProvider, m9.a_2<Versioned> settingsProvider,
      m9.a_2<SharedPreferences> preferencesProvider,
      m9.a_2<FlagStore> analyticsProvider,
      m9.a_2<RemoteConfigRepository> adProvider,
      m9.a_2<RemoteConfigListApi> remoteConfigProvider,
      m9.a_2<PushTagManager> timeProvider) {
    return new DebugViewModelFactory(contextProvider, appInfoProvider, meowthProvider, featureProvider, settingsProvider, preferencesProvider, analyticsProvider, adProvider, remoteConfigProvider, timeProvider);
  }

  /**
   * Argument order must match the DebugViewModel constructor exactly. Any reordering here has to
   * be mirrored in the constructor.
   */
  public static DebugViewModel newInstance(Context context, AppSettings appInfo, Meowth meowth,
      StartupTracker2 startupTracker, Versioned settings, SharedPreferences preferences,
      FlagStore analytics, RemoteConfigRepository remoteConfigRepository,
      RemoteConfigListApi api, PushTagManager pushTagManager) {
    return new DebugViewModel(context, appInfo, meowth, startupTracker, settings, preferences, analytics, remoteConfigRepository, api, pushTagManager);
  }

  @Override
  public DebugViewModel get() {
    // Every call reads all ten providers, left to right in parameter order, and returns a new view
    // model. Nothing is cached.
    return newInstance(contextProvider.get(), appInfoProvider.get(), meowthProvider.get(), featureProvider.get(), settingsProvider.get(), preferencesProvider.get(), analyticsProvider.get(), adProvider.get(), remoteConfigProvider.get(), timeProvider.get());
  }
}
