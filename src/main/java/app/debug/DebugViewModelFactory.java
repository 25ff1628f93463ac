/*
 * Constructs a DebugViewModel from ten dependencies, each held as its own Provider and resolved
 * only inside get(). The constructor and create() just store the providers. newInstance() is the
 * single place that calls the DebugViewModel constructor, so its parameter order is the one that
 * has to line up. get() resolves all ten providers in field order and hands them straight to
 * newInstance(), producing a fresh view model every time.
 */
package app.debug;

import android.content.Context;
import android.content.SharedPreferences;

import app.config.RemoteConfigRepository;
import app.config2.AppSettings;
import app.config2.Versioned;
import app.injection.FlagStore;
import app.push.PushTagManager;

import dagger.internal.Factory;

import se.brinevo.api.meowth.Meowth;
import se.brinevo.api.remoteconfiglist.RemoteConfigListApi;
import se.brinevo.lib.debug.DebugViewModel;

import tracking.StartupTracker2;

public final class DebugViewModelFactory implements Factory<DebugViewModel> {
  private final javax.inject.Provider<Context> contextProvider;

  /**
   * Supplies the AppSettings, passed as the second argument.
   */
  private final javax.inject.Provider<AppSettings> appInfoProvider;

  private final javax.inject.Provider<Meowth> meowthProvider;

  /**
   * Supplies the StartupTracker2, which becomes the view model's fourth argument.
   */
  private final javax.inject.Provider<StartupTracker2> featureProvider;

  /**
   * Supplies the Versioned value, passed fifth.
   */
  private final javax.inject.Provider<Versioned> settingsProvider;

  private final javax.inject.Provider<SharedPreferences> preferencesProvider;

  /**
   * Supplies the FlagStore, passed as the seventh argument.
   */
  private final javax.inject.Provider<FlagStore> analyticsProvider;

  /**
   * Supplies the RemoteConfigRepository, passed as the eighth argument.
   */
  private final javax.inject.Provider<RemoteConfigRepository> adProvider;

  private final javax.inject.Provider<RemoteConfigListApi> remoteConfigProvider;

  /**
   * Supplies the PushTagManager, passed as the tenth and last argument.
   */
  private final javax.inject.Provider<PushTagManager> timeProvider;

  public DebugViewModelFactory(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppSettings> appInfoProvider, javax.inject.Provider<Meowth> meowthProvider,
      javax.inject.Provider<StartupTracker2> featureProvider, javax.inject.Provider<Versioned> settingsProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<FlagStore> analyticsProvider,
      javax.inject.Provider<RemoteConfigRepository> adProvider,
      javax.inject.Provider<RemoteConfigListApi> remoteConfigProvider,
      javax.inject.Provider<PushTagManager> timeProvider) {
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

  public static DebugViewModelFactory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<AppSettings> appInfoProvider, javax.inject.Provider<Meowth> meowthProvider,
      javax.inject.Provider<StartupTracker2> featureProvider, javax.inject.Provider<Versioned> settingsProvider,
      javax.inject.Provider<SharedPreferences> preferencesProvider,
      javax.inject.Provider<FlagStore> analyticsProvider,
      javax.inject.Provider<RemoteConfigRepository> adProvider,
      javax.inject.Provider<RemoteConfigListApi> remoteConfigProvider,
      javax.inject.Provider<PushTagManager> timeProvider) {
    return new DebugViewModelFactory(contextProvider, appInfoProvider, meowthProvider, featureProvider, settingsProvider, preferencesProvider, analyticsProvider, adProvider, remoteConfigProvider, timeProvider);
  }

  /**
   * The order here must match the DebugViewModel constructor: Context comes first and
   * PushTagManager last.
   */
  public static DebugViewModel newInstance(Context context, AppSettings appInfo, Meowth meowth,
      StartupTracker2 startupTracker, Versioned settings, SharedPreferences preferences,
      FlagStore analytics, RemoteConfigRepository remoteConfigRepository,
      RemoteConfigListApi api, PushTagManager pushTagManager) {
    return new DebugViewModel(context, appInfo, meowth, startupTracker, settings, preferences, analytics, remoteConfigRepository, api, pushTagManager);
  }

  @Override
  public DebugViewModel get() {
    // Java evaluates these arguments left to right, in field order. If any provider throws, the
    // later providers are not called and no view model is built.
    return newInstance(contextProvider.get(), appInfoProvider.get(), meowthProvider.get(), featureProvider.get(), settingsProvider.get(), preferencesProvider.get(), analyticsProvider.get(), adProvider.get(), remoteConfigProvider.get(), timeProvider.get());
  }
}
