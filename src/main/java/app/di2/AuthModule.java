/*
 * Dagger factory that gets a PushTagManager from AppModule.providePushManager and feeds it seven
 * resolved dependencies: ExpConfig, Context, AppSettings, SharedPreferences, ContentApi,
 * FeatureJudge and FcmSdk. get() resolves each provider in that order on every call, then the
 * static provideAuth forwards them and rejects a null result.
 */
package app.di2;

import android.content.Context;
import android.content.SharedPreferences;

import app.article.ContentApi;
import app.config2.AppSettings;
import app.injection.FeatureJudge;
import app.push.PushTagManager;

import javax.inject.Provider;

import app.push3.FcmSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.brinevo.api.config.model.ExpConfig;

public final class AuthModule implements Factory<PushTagManager> {
   private final AppModule module;
   private final Provider<ExpConfig> config;
   private final Provider<Context> context;
   private final Provider<AppSettings> themes;
   private final Provider<SharedPreferences> preferences;
   /**
    * Supplies the ContentApi, passed sixth to providePushManager.
    */
   private final Provider<ContentApi> session;
   /**
    * Supplies the FeatureJudge argument.
    */
   private final Provider<FeatureJudge> tracker;
   /**
    * Supplies the FcmSdk, passed last.
    */
   private final Provider<FcmSdk> analytics;

   public AuthModule(AppModule module, Provider<ExpConfig> config, Provider<Context> context, Provider<AppSettings> themes, Provider<SharedPreferences> preferences, Provider<ContentApi> session, Provider<FeatureJudge> tracker, Provider<FcmSdk> analytics) {
      this.module = module;
      this.config = config;
      this.context = context;
      this.themes = themes;
      this.preferences = preferences;
      this.session = session;
      this.tracker = tracker;
      this.analytics = analytics;
   }

   public static AuthModule create(AppModule module, Provider<ExpConfig> config, Provider<Context> context, Provider<AppSettings> themes, Provider<SharedPreferences> preferences, Provider<ContentApi> session, Provider<FeatureJudge> tracker, Provider<FcmSdk> analytics) {
      return new AuthModule(module, config, context, themes, preferences, session, tracker, analytics);
   }

   public static PushTagManager provideAuth(AppModule module, ExpConfig config, Context context, AppSettings themes, SharedPreferences preferences, ContentApi session, FeatureJudge tracker, FcmSdk analytics) {
      // Arguments go to providePushManager in the same order as the constructor's providers;
      // checkNotNullFromProvides throws NullPointerException on a null manager.
      return Preconditions.checkNotNullFromProvides(module.providePushManager(config, context, themes, preferences, session, tracker, analytics));
   }

   @Override
   public PushTagManager get() {
      // Each call resolves all seven providers before delegating, so any provider that builds its
      // value on demand does that work every time.
      return provideAuth(this.module, this.config.get(), this.context.get(), this.themes.get(), this.preferences.get(), this.session.get(), this.tracker.get(), this.analytics.get());
   }
}
