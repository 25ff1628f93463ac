/*
 * Holds the AppModule and a BipNavigator provider; each get() call resolves the navigator and
 * routes it through the static providePlayer.
 */
package app.di2;

import app.bip.BipNavigator;
import app.entitlement.SessionManager;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides SessionManager by passing the resolved BipNavigator to AppModule.provideSessionManager.
 */
public final class PlayerModule implements Factory<SessionManager> {
   private final AppModule module;
   /**
    * Supplies the BipNavigator that providePlayer passes on as navigator.
    */
   private final Provider<BipNavigator> settings;

   public PlayerModule(AppModule module, Provider<BipNavigator> settings) {
      this.module = module;
      this.settings = settings;
   }

   public static PlayerModule create(AppModule module, Provider<BipNavigator> settings) {
      return new PlayerModule(module, settings);
   }

   public static SessionManager providePlayer(AppModule module, BipNavigator navigator) {
      // checkNotNullFromProvides throws NullPointerException if provideSessionManager yields null,
      // so no null SessionManager is injected.
      return Preconditions.checkNotNullFromProvides(module.provideSessionManager(navigator));
   }

   @Override
   public SessionManager get() {
      return providePlayer(this.module, this.settings.get());
   }
}
