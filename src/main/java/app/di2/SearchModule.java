/*
 * Dagger factory that builds a ReynoldsTracker through TrackingModule.provideReynoldsTracker from
 * seven resolved inputs: ReynoldsApi, Context, EntitlementProvider, FeatureJudge, AppSettings,
 * FileOperations and AppInfoProvider. get() resolves the providers in that order on every call,
 * and the static provideSearch forwards them and rejects a null tracker.
 */
package app.di2;

import android.content.Context;

import app.config2.AppSettings;
import app.entitlement.EntitlementProvider;
import app.injection.FeatureJudge;
import app.util.FileOperations;
import app.tracking.purchase.ReynoldsTracker;

import javax.inject.Provider;

import appinfo.AppInfoProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.brinevo.api.reynolds.ReynoldsApi;

public final class SearchModule implements Factory<ReynoldsTracker> {
   private final TrackingModule module;
   private final Provider<ReynoldsApi> api;
   private final Provider<Context> context;
   /**
    * Supplies the EntitlementProvider, third after api and context.
    */
   private final Provider<EntitlementProvider> themes;
   /**
    * Supplies the FeatureJudge argument.
    */
   private final Provider<FeatureJudge> tracker;
   /**
    * Supplies the AppSettings argument.
    */
   private final Provider<AppSettings> session;
   /**
    * Supplies the FileOperations argument.
    */
   private final Provider<FileOperations> storage;
   /**
    * Supplies the AppInfoProvider, passed last.
    */
   private final Provider<AppInfoProvider> analytics;

   public SearchModule(TrackingModule module, Provider<ReynoldsApi> api, Provider<Context> context, Provider<EntitlementProvider> themes, Provider<FeatureJudge> tracker, Provider<AppSettings> session, Provider<FileOperations> storage, Provider<AppInfoProvider> analytics) {
      this.module = module;
      this.api = api;
      this.context = context;
      this.themes = themes;
      this.tracker = tracker;
      this.session = session;
      this.storage = storage;
      this.analytics = analytics;
   }

   public static SearchModule create(TrackingModule module, Provider<ReynoldsApi> api, Provider<Context> context, Provider<EntitlementProvider> themes, Provider<FeatureJudge> tracker, Provider<AppSettings> session, Provider<FileOperations> storage, Provider<AppInfoProvider> analytics) {
      return new SearchModule(module, api, context, themes, tracker, session, storage, analytics);
   }

   public static ReynoldsTracker provideSearch(TrackingModule module, ReynoldsApi api, Context context, EntitlementProvider themes, FeatureJudge tracker, AppSettings session, FileOperations storage, AppInfoProvider analytics) {
      // Argument order mirrors provideReynoldsTracker; a null result ends in NullPointerException
      // from checkNotNullFromProvides.
      return Preconditions.checkNotNullFromProvides(module.provideReynoldsTracker(api, context, themes, tracker, session, storage, analytics));
   }

   @Override
   public ReynoldsTracker get() {
      return provideSearch(this.module, this.api.get(), this.context.get(), this.themes.get(), this.tracker.get(), this.session.get(), this.storage.get(), this.analytics.get());
   }
}
