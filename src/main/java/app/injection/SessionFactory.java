/*
 * Dagger factory that constructs FeatureFlags directly from Meowth, StartupTracker2,
 * SharedPreferences and ConnectivityMonitor providers. It resolves all four on every get() call
 * and builds a new instance each time through the static newSession.
 */
package app.injection;

import android.content.SharedPreferences;

import app.util.ConnectivityMonitor;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.meowth.Meowth;

import tracking.StartupTracker2;

public final class SessionFactory implements Factory<FeatureFlags> {
   private final Provider<Meowth> meowth;
   /**
    * Supplies the StartupTracker2, passed second.
    */
   private final Provider<StartupTracker2> accountService;
   private final Provider<SharedPreferences> preferences;
   /**
    * Supplies the ConnectivityMonitor, passed last.
    */
   private final Provider<ConnectivityMonitor> storage;

   public SessionFactory(Provider<Meowth> meowth, Provider<StartupTracker2> accountService, Provider<SharedPreferences> preferences, Provider<ConnectivityMonitor> storage) {
      this.meowth = meowth;
      this.accountService = accountService;
      this.preferences = preferences;
      this.storage = storage;
   }

   public static SessionFactory create(Provider<Meowth> meowth, Provider<StartupTracker2> accountService, Provider<SharedPreferences> preferences, Provider<ConnectivityMonitor> storage) {
      return new SessionFactory(meowth, accountService, preferences, storage);
   }

   public static FeatureFlags newSession(Meowth meowth, StartupTracker2 accountService, SharedPreferences preferences, ConnectivityMonitor storage) {
      // A constructor call, so nothing is null-checked; argument order must match the FeatureFlags
      // constructor, and get() resolves meowth first.
      return new FeatureFlags(meowth, accountService, preferences, storage);
   }

   @Override
   public FeatureFlags get() {
      return newSession(this.meowth.get(), this.accountService.get(), this.preferences.get(), this.storage.get());
   }
}
