package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.lib.navigation.NavigationEvent;
import se.brinevo.lib.navigation.NavigationRequest;
import stubserver.StubServer;

/** The paywall sheet and the profile's restore, with the store unavailable as it is on this host. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class PaywallTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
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
        args.putString("url", "https://deviceapi.newsapp.example/sport/plus/premium");
        dispatch(controller, NavigationEvent.OPEN_PAYWALL, args);
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Bli Sport Plus-medlem"));

        AppLauncher.findVisible("Logga in").performClick();
        AppLauncher.settle(30000);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("a custom tab for the login", opened);
        assertEquals("/authorize", opened.getData().getPath());
    }

    private static void dispatch(ActivityController<MainActivity> controller, NavigationEvent event, Bundle args)
            throws Exception {
        controller.get().getDispatcher().dispatch(new NavigationRequest.ActionRequest(event, args));
        AppLauncher.settle(30000);
    }
}
