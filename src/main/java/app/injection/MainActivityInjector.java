/*
 * Static member injectors that each store one dependency into a field of MainActivity. Each method
 * writes a different field, so they can run in any order. A repeat call replaces the earlier
 * value, and no method checks for null.
 */
package app.injection;

import app.billing.InAppBillingClient;
import app.billing.PurchaseFlow;
import app.bottomnav.BottomBarController;
import app.debug.DebugGestureBinder;
import app.navigation.Dispatcher;
import app.navigation.FragmentFactory;
import app.navigation.Navigator;
import app.theme.ActionBarColorTarget;
import app.util.ConnectivityMonitor;
import app.tracking.purchase.ReynoldsTracker;

import consent.CmpView;

import se.brinevo.api.meowth.Meowth;
import se.brinevo.lib.MainActivity;

/**
 * MainActivity lives in another package, so every field these methods set must be public.
 */
public final class MainActivityInjector {
   public static void injectConfig(MainActivity activity, ActionBarColorTarget val) {
      // Method names follow their own scheme, not the field names, so check the assigned field
      // (here actionBarView) when wiring a new dependency.
      activity.actionBarView = val;
   }

   public static void injectNavigation(MainActivity activity, BottomBarController val) {
      activity.bottomBarPresenter = val;
   }

   public static void injectThemes(MainActivity activity, CmpView val) {
      activity.cmpManager = val;
   }

   public static void injectAds(MainActivity activity, DebugGestureBinder val) {
      activity.debugMenuGestureHandler = val;
   }

   public static void injectStorage(MainActivity activity, ConnectivityMonitor val) {
      // The ConnectivityMonitor goes into deviceInfo.
      activity.deviceInfo = val;
   }

   public static void injectRouter(MainActivity activity, Dispatcher val) {
      activity.dispatcher = val;
   }

   public static void injectAuth(MainActivity activity, FragmentFactory val) {
      // The FragmentFactory is stored in sessionTracker.
      activity.sessionTracker = val;
   }

   public static void injectTracker(MainActivity activity, FeatureJudge val) {
      activity.featureJudge = val;
   }

   public static void injectPlayer(MainActivity activity, InAppBillingClient val) {
      activity.inAppBillingClient = val;
   }

   public static void injectApi(MainActivity activity, Meowth val) {
      activity.meowth = val;
   }

   public static void injectSettings(MainActivity activity, Navigator val) {
      activity.navigator = val;
   }

   public static void injectPresenter(MainActivity activity, MainPresenter val) {
      activity.presenter = val;
   }

   public static void injectRouterState(MainActivity activity, PurchaseFlow val) {
      activity.purchaseFlow = val;
   }

   public static void injectSearch(MainActivity activity, ReynoldsTracker val) {
      activity.reynoldsTracker = val;
   }
}
