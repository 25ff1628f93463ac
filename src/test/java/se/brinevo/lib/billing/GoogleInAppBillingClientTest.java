/*
 * Builds the billing client with real settings, the default billing-client factory over the
 * Robolectric application, the shared dispatcher provider and a real purchase flow controller,
 * while the content API and entitlement provider are proxies that fail the test if called. The
 * client observes a lifecycle that is started before one suspend purchase is run to completion
 * from Java. The result must be the unavailable-service failure, no billing flow may reach the
 * controller's listener, and the lifecycle is then moved to destroyed.
 */
package se.brinevo.lib.billing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import app.article.ContentApi;
import app.billing.DefaultBillingClientFactory;
import app.billing.PurchaseFlowController;
import app.billing.PurchaseResult;
import app.billing.ServiceUnavailableError;
import app.billing.SubscriptionDetails;
import app.config2.DispatcherProvider;
import app.entitlement.EntitlementProvider;
import com.android.billingclient.api.SkuDetails;
import environment.AppSettingsImpl;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Under Robolectric there is no store to bind to: a purchase ends in the app's unavailable, unpaid path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoogleInAppBillingClientTest {

    /**
     * Returns a dynamic proxy of the interface on which every call throws AssertionError naming
     * the method, so any use of that dependency on this path fails the test; the type must be an
     * interface or Proxy rejects it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T unused(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            throw new AssertionError("not expected on the unavailable path: " + method.getName());
        });
    }

    @Test
    public void purchaseWithoutAStoreFailsAsServiceUnavailableAndStartsNoBillingFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PurchaseFlowController purchaseFlow = new PurchaseFlowController();
        AtomicBoolean flowStarted = new AtomicBoolean();
        // The listener is the only sign that a billing flow was launched: it sets the flag if the
        // controller ever hands it a subscription.
        purchaseFlow.attachListener(subscription -> flowStarted.set(true));
        // Of the six constructor arguments, the settings, billing factory, dispatcher provider and
        // flow controller are real; the content API and entitlement provider are the throwing
        // proxies.
        GoogleInAppBillingClient client = new GoogleInAppBillingClient(unused(ContentApi.class),
            new AppSettingsImpl(false, "sport", "release", "SportAndroidHybrid", "1.0", 1),
            new DefaultBillingClientFactory(app), DispatcherProvider.INSTANCE, unused(EntitlementProvider.class), purchaseFlow);

        LifecycleOwner owner = new LifecycleOwner() {
            // createUnsafe skips LifecycleRegistry's main-thread check, so lifecycle events can be
            // sent from the test thread.
            private final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);

            @Override
            public Lifecycle getLifecycle() {
                return lifecycle;
            }
        };
        LifecycleRegistry lifecycle = (LifecycleRegistry) owner.getLifecycle();
        // The client is registered as an observer before ON_START, so it receives the start event
        // before the purchase is attempted.
        lifecycle.addObserver(client);
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START);

        // SkuDetails parses this JSON; price_amount_micros 119000000 is millionths of the currency
        // unit, so 119000000 / 1000000 = 119 in the stated currency, billed over the period P1Y.
        SubscriptionDetails plan = new SubscriptionDetails(new SkuDetails(
            "{\"productId\":\"se.brinevo.launcher.sport.plan\",\"type\":\"subs\",\"title\":\"Plan\",\"price\":\"x\","
                + "\"price_amount_micros\":119000000,\"price_currency_code\":\"SEK\",\"subscriptionPeriod\":\"P1Y\"}"));
        // runBlocking calls the suspend function from Java by handing it the continuation; if the
        // call suspends, runBlocking waits for the value. The second purchase argument is passed
        // as null.
        PurchaseResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
            (scope, continuation) -> client.purchaseSubscription(plan, null, continuation));

        assertTrue(result instanceof PurchaseResult.Failure);
        // assertSame checks identity: the failure must carry the ServiceUnavailableError singleton
        // itself.
        assertSame(ServiceUnavailableError.INSTANCE, ((PurchaseResult.Failure) result).getError());
        assertFalse(flowStarted.get());
        lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }
}
