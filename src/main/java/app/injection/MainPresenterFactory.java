/*
 * Dagger factory that assembles a MainPresenter from twenty providers, among them the launch
 * Intent, a start URL string, tracking, push tags, permissions, consent, configuration and
 * FirebaseMessaging. The constructor and create only store the providers, and nothing is resolved
 * until get(). Each get() resolves every provider in declaration order and unboxes the Boolean
 * flag. It then passes all twenty values by position through the static newPresenter into a new
 * MainPresenter.
 */
package app.injection;

import android.content.Intent;

import app.navigation.Dispatcher;
import app.navigation.IntentHandler;
import app.permissions.Clock;
import app.permissions.PermissionChecker;
import app.push.PushTagManager;
import app.bip.BipNavigator;
import app.config2.AppSettings;
import app.entitlement.EntitlementProvider;
import consent.CmpView;
import onboarding.OnboardingPrefs;

import com.google.firebase.messaging.FirebaseMessaging;

import app.web.TimeProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

import se.brinevo.api.config.model.ExpConfig;
import se.brinevo.api.meowth.Meowth;

import tracking.EventTracker;
import tracking.StartupTracker2;

public final class MainPresenterFactory implements Factory<MainPresenter> {
   /**
    * Supplies the Dispatcher, the first constructor argument.
    */
   private final Provider<Dispatcher> presenterDeps;
   private final Provider<String> startUrl;
   /**
    * Resolved at each get(), not when the factory is built.
    */
   private final Provider<Intent> launchIntent;
   private final Provider<FeatureJudge> judge;
   private final Provider<StartupTracker2> startupTracking;
   private final Provider<PushTagManager> pushTagManager;
   private final Provider<PermissionChecker> permissionHelper;
   private final Provider<Meowth> meowth;
   private final Provider<Clock> clock;
   private final Provider<IntentHandler> intentResolver;
   private final Provider<EventTracker> tracker;
   /**
    * The TimeProvider comes twelfth, right before the unboxed flag.
    */
   private final Provider<TimeProvider> timeProvider;
   /**
    * Boxed flag; get() unboxes it with booleanValue(), so a null Boolean from this provider throws
    * NullPointerException before the presenter is built.
    */
   private final Provider<Boolean> featureEnabled;
   private final Provider<EntitlementProvider> entitlementProvider;
   private final Provider<BipNavigator> bipNavigator;
   private final Provider<OnboardingPrefs> onboardingPrefs;
   private final Provider<AppSettings> appSettings;
   private final Provider<CmpView> consentView;
   /**
    * Supplies the ExpConfig, passed nineteenth, just before firebaseMessaging.
    */
   private final Provider<ExpConfig> expConfig;
   private final Provider<FirebaseMessaging> firebaseMessaging;

   /**
    * Only stores the providers, so building the factory calls no provider's get().
    */
   public MainPresenterFactory(Provider<Dispatcher> presenterDeps, Provider<String> startUrl, Provider<Intent> launchIntent, Provider<FeatureJudge> judge, Provider<StartupTracker2> startupTracking, Provider<PushTagManager> pushTagManager, Provider<PermissionChecker> permissionHelper, Provider<Meowth> meowth, Provider<Clock> clock, Provider<IntentHandler> intentResolver, Provider<EventTracker> tracker, Provider<TimeProvider> timeProvider, Provider<Boolean> featureEnabled, Provider<EntitlementProvider> entitlementProvider, Provider<BipNavigator> bipNavigator, Provider<OnboardingPrefs> onboardingPrefs, Provider<AppSettings> appSettings, Provider<CmpView> consentView, Provider<ExpConfig> expConfig, Provider<FirebaseMessaging> firebaseMessaging) {
      this.presenterDeps = presenterDeps;
      this.startUrl = startUrl;
      this.launchIntent = launchIntent;
      this.judge = judge;
      this.startupTracking = startupTracking;
      this.pushTagManager = pushTagManager;
      this.permissionHelper = permissionHelper;
      this.meowth = meowth;
      this.clock = clock;
      this.intentResolver = intentResolver;
      this.tracker = tracker;
      this.timeProvider = timeProvider;
      this.featureEnabled = featureEnabled;
      this.entitlementProvider = entitlementProvider;
      this.bipNavigator = bipNavigator;
      this.onboardingPrefs = onboardingPrefs;
      this.appSettings = appSettings;
      this.consentView = consentView;
      this.expConfig = expConfig;
      this.firebaseMessaging = firebaseMessaging;
   }

   /**
    * Static equivalent of the constructor, with the same parameter order.
    */
   public static MainPresenterFactory create(Provider<Dispatcher> presenterDeps, Provider<String> startUrl, Provider<Intent> launchIntent, Provider<FeatureJudge> judge, Provider<StartupTracker2> startupTracking, Provider<PushTagManager> pushTagManager, Provider<PermissionChecker> permissionHelper, Provider<Meowth> meowth, Provider<Clock> clock, Provider<IntentHandler> intentResolver, Provider<EventTracker> tracker, Provider<TimeProvider> timeProvider, Provider<Boolean> featureEnabled, Provider<EntitlementProvider> entitlementProvider, Provider<BipNavigator> bipNavigator, Provider<OnboardingPrefs> onboardingPrefs, Provider<AppSettings> appSettings, Provider<CmpView> consentView, Provider<ExpConfig> expConfig, Provider<FirebaseMessaging> firebaseMessaging) {
      return new MainPresenterFactory(presenterDeps, startUrl, launchIntent, judge, startupTracking, pushTagManager, permissionHelper, meowth, clock, intentResolver, tracker, timeProvider, featureEnabled, entitlementProvider, bipNavigator, onboardingPrefs, appSettings, consentView, expConfig, firebaseMessaging);
   }

   /**
    * Takes values that are already resolved, with featureEnabled as a primitive, and passes them
    * by position. Its parameter order must stay aligned with both get() and the MainPresenter
    * constructor, so adding or moving a dependency means editing all three.
    */
   public static MainPresenter newPresenter(Dispatcher presenterDeps, String startUrl, Intent launchIntent, FeatureJudge judge, StartupTracker2 startupTracking, PushTagManager pushTagManager, PermissionChecker permissionHelper, Meowth meowth, Clock clock, IntentHandler intentResolver, EventTracker tracker, TimeProvider timeProvider, boolean featureEnabled, EntitlementProvider entitlementProvider, BipNavigator bipNavigator, OnboardingPrefs onboardingPrefs, AppSettings appSettings, CmpView consentView, ExpConfig expConfig, FirebaseMessaging firebaseMessaging) {
      // A plain constructor call, so no null check is applied to the result, unlike the
      // module-backed factories.
      return new MainPresenter(presenterDeps, startUrl, launchIntent, judge, startupTracking, pushTagManager, permissionHelper, meowth, clock, intentResolver, tracker, timeProvider, featureEnabled, entitlementProvider, bipNavigator, onboardingPrefs, appSettings, consentView, expConfig, firebaseMessaging);
   }

   @Override
   public MainPresenter get() {
      // Arguments are evaluated left to right, so providers run in declaration order, from
      // presenterDeps first to firebaseMessaging last; featureEnabled is unboxed thirteenth, after
      // timeProvider. Every call yields a new MainPresenter.
      return newPresenter(this.presenterDeps.get(), this.startUrl.get(), this.launchIntent.get(), this.judge.get(), this.startupTracking.get(), this.pushTagManager.get(), this.permissionHelper.get(), this.meowth.get(), this.clock.get(), this.intentResolver.get(), this.tracker.get(), this.timeProvider.get(), this.featureEnabled.get().booleanValue(), this.entitlementProvider.get(), this.bipNavigator.get(), this.onboardingPrefs.get(), this.appSettings.get(), this.consentView.get(), this.expConfig.get(), this.firebaseMessaging.get());
   }
}
