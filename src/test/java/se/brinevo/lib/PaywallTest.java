/*
 * Exercises the paywall sheet, the profile, buying, restoring and premium content that follows the
 * user's entitlements. The server serves a copy of the test data whose path is kept in data;
 * entitleTheSession writes an entitlement file for the stored session's token into it. Tests
 * marked with the PaidStoreBuilder shadow get a PaidStore whenever the app builds its
 * BillingClient; PaidStore's static lists and flag are reset before each test. A login or logout
 * is finished by returnFromTheLoginPage, which follows the opened page's redirect and delivers the
 * callback. Results are read from the server through served and from the
 * "entitlement_is_subscriber" default preference.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import se.brinevo.api.gyarados.model.common.link.Link;
import se.brinevo.api.gyarados.model.common.link.StandardLink;
import se.brinevo.lib.navigation.NavigationEvent;
import se.brinevo.lib.navigation.NavigationRequest;
import stubserver.StubServer;

/**
 * The paywall sheet and the profile's restore: with the store unavailable as it is on this host, and with a store
 * that pays, which only this test class sets up (the shadow below hands the app a PaidStore for its BillingClient).
 * The stand-in device API keeps orders unverified; where the test's store sells, the test entitles the session's token
 * in the server's copy of the data, as the real device API would once the store had verified the receipt.
 */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class PaywallTest {
    /**
     * Root of the served data copy; entitleTheSession writes under it.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // Keeps the path of the copy named "paywall-data".
        data = StartTest.serveACopyOfTheData("paywall-data");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Before
    public void emptyTheStore() {
        // PaidStore's state is static and outlives each test, so it is cleared here; available
        // goes back to true because one test sets it false.
        PaidStore.owned.clear();
        PaidStore.acknowledged.clear();
        PaidStore.available = true;
    }

    @Test
    public void profileShowsItsSubscriptionRestoreAndPrivacyRows() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        dispatch(controller, NavigationEvent.OPEN_PROFILE, new Bundle());
        String texts = AppLauncher.visibleTexts().toString();
        assertTrue(texts, texts.contains("Prenumeration"));
        assertTrue(texts, texts.contains("Återställ köp"));
        assertTrue(texts, texts.contains("Integritetsinställningar"));
    }

    @Test
    public void paywallSheetShowsTheServedPaywallAndItsLoginOpensTheAuthorizeUrl() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Bundle args = new Bundle();
        // The paywall to show is passed under "url".
        args.putString("url", "https://deviceapi.newsapp.example/sport/plus/premium");
        dispatch(controller, NavigationEvent.OPEN_PAYWALL, args);
        // The served paywall's title shows in the sheet.
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Bli Sport Plus-medlem"));

        AppLauncher.findVisible("Logga in").performClick();
        AppLauncher.settle(30000);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("a custom tab for the login", opened);
        // The sheet's login opens the same authorize path as the login action.
        assertEquals("/authorize", opened.getData().getPath());
    }

    private static void dispatch(ActivityController<MainActivity> controller, NavigationEvent event, Bundle args)
            throws Exception {
        controller.get().getDispatcher().dispatch(new NavigationRequest.ActionRequest(event, args));
        AppLauncher.settle(30000);
    }

    @Test
    @Config(shadows = PaidStoreBuilder.class)
    public void buyingAPlanInTheSheetAcknowledgesPostsTheOrderTracksTheFunnelAndDismissesOnceEntitled() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        openThePaywallAndLogIn(controller);
        // the plan's radio button hands its touches on to its row
        ((View) AppLauncher.findVisible("12 månader - Sport Plus (79 kr/mån)").getParent()).performClick();
        AppLauncher.settle(30000);
        AppLauncher.findVisible("Köp Sport Plus").performClick();
        AppLauncher.settle(30000);

        // Exactly one acknowledgement, with the token "token-GPA.0001" that bought builds from the
        // order id.
        assertEquals(List.of("token-GPA.0001"), PaidStore.acknowledged);
        // served gives the status code and body, so one string covers both.
        String orders = served("https://deviceapi.newsapp.example/user/play-store-order");
        // The order holds the order id and the yearly plan chosen above.
        assertTrue(orders, orders.contains("GPA.0001") && orders.contains("se.brinevo.launcher.sport.plus.yearly"));
        assertTrue("entitled after the purchase", isSubscriber());
        assertNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Bli Sport Plus-medlem"));
        // the premium funnel (PremiumTracker): the plans shown, the checkout started and the purchase with its order
        String hits = served("https://reynolds.newsapp.example/collect");
        // Prices come from plan's micros: 99000000 gives 99.0 for the monthly plan and 948000000
        // gives 948.0 for the yearly one.
        assertTrue(hits, hits.contains("el=premium%20click&pr1pr=99.0"));
        assertTrue(hits, hits.contains("el=checkout%20started&pr1pr=948.0"));
        // The purchase hit carries the order id and the yearly revenue 948.0.
        assertTrue(hits, hits.contains("pa=purchase&col=iap&ti=GPA.0001&tr=948.0"));
    }

    @Test
    @Config(shadows = PaidStoreBuilder.class)
    public void aStoreUnavailableAtThePurchaseShowsTheErrorDialogWhoseContactOpensCustomerSupport() throws Exception {
        // Set before the launch, so launchBillingFlow answers SERVICE_UNAVAILABLE and sells
        // nothing.
        PaidStore.available = false;
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        openThePaywallAndLogIn(controller);
        AppLauncher.findVisible("Köp Sport Plus").performClick();
        AppLauncher.settle(30000);
        // The error dialog's title is visible after the failed flow.
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Köpet gick inte att genomföra"));
        String hits = served("https://reynolds.newsapp.example/collect");
        assertTrue(hits, hits.contains("ea=purchase%20aborted&el=error"));

        AppLauncher.findVisible("Kontakta kundservice").performClick();
        AppLauncher.settle(30000);
        // Contact closes the dialog and opens customer service.
        assertNull(AppLauncher.findVisible("Köpet gick inte att genomföra"));
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Kundservice"));
        assertTrue("paid nothing", PaidStore.owned.isEmpty() && !isSubscriber());
    }

    @Test
    @Config(shadows = PaidStoreBuilder.class)
    public void restoreFromTheProfilePostsTheOwnedSubscriptionAndEntitlesTheUser() throws Exception {
        // Owned before the app starts, so queryPurchases returns this monthly order.
        PaidStore.owned.add(PaidStore.bought("se.brinevo.launcher.sport.plus.monthly", "GPA.0002"));
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        dispatch(controller, NavigationEvent.OPEN_LOGIN, new Bundle());
        returnFromTheLoginPage(controller);
        dispatch(controller, NavigationEvent.OPEN_PROFILE, new Bundle());
        // Not entitled before the restore.
        assertFalse(isSubscriber());
        // Written before the restore, so the entitlements fetched after it say subscriber.
        entitleTheSession();
        AppLauncher.findVisible("Återställ köp").performClick();
        AppLauncher.settle(30000);
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Dina köp är återställda"));
        String orders = served("https://deviceapi.newsapp.example/user/play-store-order");
        // Matches the exact JSON pair, so only the restored order GPA.0002 passes.
        assertTrue(orders, orders.contains("\"orderId\":\"GPA.0002\"") && orders.contains("sport.plus.monthly"));
        assertTrue("entitled after the restore", isSubscriber());
    }

    @Test
    public void premiumContentFollowsTheEntitlementsFetchedWithTheSessionsTokenAtStartAndIsLockedAfterLogout()
            throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        dispatch(controller, NavigationEvent.OPEN_LOGIN, new Bundle());
        returnFromTheLoginPage(controller);
        openThePlusSection(controller);
        // Without entitlements the plus section shows its unlock prompt.
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Lås upp Sport Plus"));

        // the user buys on another device: the device API entitles the session's token
        entitleTheSession();
        // The activity is destroyed and launched again so the entitlements are fetched at the new
        // start.
        controller.pause().stop().destroy();
        controller = StartTest.launch();
        AppLauncher.settle(30000);
        openThePlusSection(controller);
        assertTrue("entitled at the next start", isSubscriber());
        // Premium content replaces the unlock prompt once entitled.
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Veckans Plus-analys"));
        assertNull(AppLauncher.findVisible("Lås upp Sport Plus"));

        dispatch(controller, NavigationEvent.OPEN_LOGOUT, new Bundle());
        // The logout page's callback is delivered like the login's.
        returnFromTheLoginPage(controller);
        openThePlusSection(controller);
        // Logout drops the stored entitlement.
        assertFalse("no entitlements after logout", isSubscriber());
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Lås upp Sport Plus"));
    }

    private static void openThePlusSection(ActivityController<MainActivity> controller) throws Exception {
        // The plus section is opened as a standard section link.
        StandardLink section = new StandardLink(Link.Type.STANDARD_SECTION, "https://deviceapi.newsapp.example/sport/plus");
        controller.get().getDispatcher().dispatch(new NavigationRequest.LinkRequest(section, null, null, null, false));
        AppLauncher.settle(30000);
    }

    private static void openThePaywallAndLogIn(ActivityController<MainActivity> controller) throws Exception {
        Bundle args = new Bundle();
        args.putString("url", "https://deviceapi.newsapp.example/sport/plus/premium");
        dispatch(controller, NavigationEvent.OPEN_PAYWALL, args);
        // The sheet's login opens the page that returnFromTheLoginPage takes next.
        AppLauncher.findVisible("Logga in").performClick();
        AppLauncher.settle(30000);
        returnFromTheLoginPage(controller);
    }

    /** The login or logout page that the app opened hands its callback back to the app. */
    private static void returnFromTheLoginPage(ActivityController<MainActivity> controller) throws Exception {
        // Takes the next started activity, so it must follow the action that opened the login or
        // logout page.
        Uri authorize = shadowOf(controller.get()).getNextStartedActivity().getData();
        String callback = redirectOf(authorize);
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        controller.resume();
        AppLauncher.settle(30000);
    }

    /** Where the stand-in's login page redirects, fetched as the browser would. */
    private static String redirectOf(Uri uri) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        Thread browser = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                // Redirects are not followed; the Location header is returned without a check of
                // the status code.
                connection.setInstanceFollowRedirects(false);
                result.set(connection.getHeaderField("Location"));
            } catch (Throwable e) {
                result.set(e);
            }
        });
        browser.start();
        browser.join();
        // Rethrows on the test's thread; a failure left in the other thread would not fail the
        // test.
        if (result.get() instanceof Throwable) throw new AssertionError(result.get());
        return (String) result.get();
    }

    /** What the stand-in server holds at the URL. */
    private static String served(String url) throws Exception {
        // try-with-resources closes the response after its body is read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            // Gives e.g. "200 " followed by the body.
            return response.code() + " " + response.body().string();
        }
    }

    /** Test code only: the stand-in device API's entitlements for the session's access token say subscriber. */
    static void entitleTheSession() throws Exception {
        // Needs a stored session, so it is called only after a login.
        String token = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("bip", Context.MODE_PRIVATE)
                .getString("bipSession", null)).getJSONObject("tokens").getString("access_token");
        // One file per access token, so only this session is entitled.
        Path entitlements = data.resolve("deviceapi/user/entitlements/" + token + ".json");
        Files.createDirectories(entitlements.getParent());
        Files.writeString(entitlements, "{\"isSubscriber\":true,\"message\":null,\"trackingInfo\":null}");
    }

    private static boolean isSubscriber() {
        // The flag the app keeps; false when never written.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("entitlement_is_subscriber", false);
    }

    /**
     * A result with only its response code set, as every PaidStore answer needs.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    /** Test code only: hands the app a PaidStore wherever it builds its BillingClient. */
    @Implements(BillingClient.Builder.class)
    public static class PaidStoreBuilder {
        /**
         * The builder being shadowed; setListener returns it so the app's chained calls keep
         * working.
         */
        @RealObject private BillingClient.Builder builder;
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            // Kept for build, which hands it to the PaidStore.
            this.listener = listener;
            return builder;
        }

        @Implementation
        protected BillingClient build() {
            // Each build gives a new PaidStore, while the static lists keep state across all of
            // them.
            return new PaidStore(listener);
        }
    }

    /**
     * Test code only: a store that lists every plan asked for and sells it at once, or, while not available,
     * answers the purchase as an unavailable store does.
     */
    static class PaidStore extends BillingClient {
        /**
         * Purchases the store reports as owned; queryPurchases and the flow use it.
         */
        static final List<Purchase> owned = new ArrayList<>();
        /**
         * Purchase tokens acknowledged, in order.
         */
        static final List<String> acknowledged = new ArrayList<>();
        /**
         * Read at each purchase: true sells, false answers as an unavailable store.
         */
        static boolean available = true;
        private final PurchasesUpdatedListener listener;
        /**
         * Set by startConnection and cleared by endConnection.
         */
        private boolean ready;

        PaidStore(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        static SkuDetails plan(String sku) throws Exception {
            // A sku ending "yearly" gives 948000000 micros and P1Y; any other gives 99000000 and
            // P1M.
            boolean yearly = sku.endsWith("yearly");
            return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"title\":\"Sport Plus\","
                    + "\"price\":\"x\",\"price_amount_micros\":" + (yearly ? 948000000 : 99000000)
                    + ",\"price_currency_code\":\"SEK\",\"subscriptionPeriod\":\"" + (yearly ? "P1Y" : "P1M") + "\"}");
        }

        static Purchase bought(String sku, String orderId) throws Exception {
            // The token is "token-" plus the order id; acknowledged is false, so the app must
            // acknowledge it.
            return new Purchase("{\"orderId\":\"" + orderId + "\",\"packageName\":\"se.brinevo.launcher.sport\","
                    + "\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + orderId + "\","
                    + "\"purchaseState\":0,\"acknowledged\":false,\"autoRenewing\":true}", "signature");
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Connects at once and reports OK before returning.
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
            List<SkuDetails> plans = new ArrayList<>();
            try {
                // One plan for each sku asked; a failed SkuDetails parse becomes an
                // AssertionError.
                for (String sku : params.getSkusList()) plans.add(plan(sku));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            detailsListener.onSkuDetailsResponse(result(BillingResponseCode.OK), plans);
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The answer depends only on available.
            BillingResult outcome = result(available ? BillingResponseCode.OK : BillingResponseCode.SERVICE_UNAVAILABLE);
            List<Purchase> purchases = new ArrayList<>();
            try {
                // Every sale uses the order id GPA.0001.
                if (available) purchases.add(bought(skuOf(params), "GPA.0001"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // Nothing is added while unavailable.
            owned.addAll(purchases);
            if (available) {
                try {
                    // Entitles the session during the flow, so the app's next entitlement fetch
                    // says subscriber.
                    entitleTheSession();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            // Posted to the main looper, so the update arrives after launchBillingFlow has
            // returned; while unavailable the list is null.
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onPurchasesUpdated(outcome, available ? purchases : null));
            return outcome;
        }

        /** The plan the flow was started for (the params keep it in a field with no getter). */
        private static String skuOf(BillingFlowParams params) throws IllegalAccessException {
            // Reads each declared field by reflection; a non-empty list counts as its first
            // element and the first SkuDetails found wins.
            for (Field field : BillingFlowParams.class.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(params);
                if (value instanceof List && !((List<?>) value).isEmpty()) value = ((List<?>) value).get(0);
                if (value instanceof SkuDetails) return ((SkuDetails) value).getSku();
            }
            throw new AssertionError("no plan in the billing flow");
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
            // Records the token and answers OK at once.
            acknowledged.add(params.getPurchaseToken());
            ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Returns a copy, so the app's use of the list leaves owned unchanged.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public int getConnectionState() {
            return ready ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            // Every feature is reported unsupported.
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED);
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            // This and the calls below throw, so a test fails if the app uses them.
            throw new UnsupportedOperationException();
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                PriceChangeConfirmationListener changeListener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
            throw new UnsupportedOperationException();
        }
    }
}
