package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import app.injection.FeatureJudge;
import app.util.ConnectivityMonitor;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import consent.CmpView;
import environment.AppSettingsImpl;
import java.lang.reflect.Proxy;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.brinevo.api.gyarados.model.common.Dimension;
import se.brinevo.api.gyarados.model.common.adSpaceWidgets.AdSpaceMultiPlatform.AdSpace;
import se.brinevo.api.gyarados.model.common.settings.ads.DfpConfig;
import se.brinevo.lib.ads.dfp.DfpAdView;

/**
 * The ad cache's housekeeping: what setConfig, resetAds and destroyAds do to the ads the manager holds, and how a
 * recycled ad view shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DfpAdManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityMonitor monitor = new ConnectivityMonitor(context);
    private final DfpConfig config = new DfpConfig("article", "/unit/sport", null, null, null, null);
    // The ads are made as the manager's default factory makes them (fluid sizes off).
    private final DfpAdManager manager = new DfpAdManager(context,
            new AppSettingsImpl(false, "sport", "release", "Sport", "1.0", 1), Collections.emptyList(),
            "https://example.invalid/", "client", notCalled(CmpView.class), monitor, notCalled(FeatureJudge.class),
            pos -> new DfpAd(new AdManagerAdView(context), pos, monitor, false));

    /** The housekeeping asks nothing of these. */
    @SuppressWarnings("unchecked")
    private static <T> T notCalled(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            throw new AssertionError(method.getName());
        });
    }

    private static void loadAndSettle(DfpAd ad) {
        ad.load(new AdManagerAdRequest.Builder().build(), Collections.singletonList(new Dimension(320, 250)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DfpAd adAt(String pos) {
        return manager.getOrCreateAd(new DfpAdPos(pos, pos, DfpAdManager.Companion.getDefaultSize()));
    }

    @Test
    public void setConfigGivesItsUnitToAdsCreatedAfterItAndLeavesCachedOnes() {
        DfpAd early = adAt("top");
        manager.setConfig(config, "42");
        DfpAd late = adAt("mid");
        assertSame(early, adAt("top"));

        loadAndSettle(early);
        loadAndSettle(late);
        assertTrue("created without a unit id", early.isFailed());
        assertFalse(early.isLoaded());
        assertTrue(late.isLoaded());
    }

    @Test
    public void anAdViewThatShowedALoadedAdHidesWhenBoundToAFailedOne() {
        DfpAd failed = adAt("top");
        manager.setConfig(config, null);
        DfpAd loaded = adAt("mid");
        loadAndSettle(failed);
        loadAndSettle(loaded);
        AdSpace space = new AdSpace("slot", 1, "top", Collections.singletonList(new Dimension(320, 250)), null);
        DfpAdView view = new DfpAdView(context);
        view.showAd(loaded, space);
        assertEquals(View.VISIBLE, view.getVisibility());

        view.showAd(failed, space);
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void resetAdsClearsTheStateButKeepsTheAdsAndTheirViews() {
        manager.setConfig(config, null);
        DfpAd ad = adAt("top");
        FrameLayout slot = new FrameLayout(context);
        slot.addView(ad.getView());
        ad.setPreloaded(true);
        loadAndSettle(ad);
        assertTrue(ad.isLoaded());

        manager.resetAds();
        assertFalse(ad.isLoaded());
        assertFalse(ad.isPreloaded());
        assertSame(ad, adAt("top"));
        assertSame(slot, ad.getView().getParent());
        loadAndSettle(ad);
        assertTrue("loads again", ad.isLoaded());
    }

    @Test
    public void destroyAdsEmptiesTheSlotsAndForgetsTheAds() {
        manager.setConfig(config, null);
        DfpAd ad = adAt("top");
        FrameLayout slot = new FrameLayout(context);
        slot.addView(new View(context));
        slot.addView(ad.getView());
        loadAndSettle(ad);
        assertTrue(ad.getView().getChildCount() > 0);

        manager.destroyAds();
        assertEquals("the whole slot, siblings included", 0, slot.getChildCount());
        assertEquals("the view is destroyed", 0, ad.getView().getChildCount());
        assertNotSame(ad, adAt("top"));
    }
}
