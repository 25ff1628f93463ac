/*
 * Dagger factory that builds a StartupTracker2 by handing a resolved Context, AppSettings and
 * Clock to TrackingModule.provideClockTracker. get() resolves the three providers on each call, so
 * every call reaches the module method again; whether the same tracker comes back depends on the
 * module and the providers.
 */
package app.di2;

import android.content.Context;

import app.config2.AppSettings;
import app.permissions.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import tracking.StartupTracker2;

public final class AccountModule implements Factory<StartupTracker2> {
   private final TrackingModule module;
   private final Provider<Context> context;
   private final Provider<AppSettings> themes;
   /**
    * Supplies the Clock, which goes in as the last argument.
    */
   private final Provider<Clock> tracker;

   public AccountModule(TrackingModule module, Provider<Context> context, Provider<AppSettings> themes, Provider<Clock> tracker) {
      this.module = module;
      this.context = context;
      this.themes = themes;
      this.tracker = tracker;
   }

   public static AccountModule create(TrackingModule module, Provider<Context> context, Provider<AppSettings> themes, Provider<Clock> tracker) {
      return new AccountModule(module, context, themes, tracker);
   }

   /**
    * Argument order has to match provideClockTracker. The result passes through Preconditions.checkNotNullFromProvides.
    */
   public static StartupTracker2 provideAccount(TrackingModule module, Context context, AppSettings themes, Clock tracker) {
      // A null tracker from provideClockTracker ends in a NullPointerException here.
      return Preconditions.checkNotNullFromProvides(module.provideClockTracker(context, themes, tracker));
   }

   @Override
   public StartupTracker2 get() {
      // Providers are resolved left to right, context first, before provideAccount runs.
      return provideAccount(this.module, this.context.get(), this.themes.get(), this.tracker.get());
   }
}
