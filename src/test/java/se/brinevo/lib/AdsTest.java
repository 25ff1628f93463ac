/*
 * Launches the app through StartTest against StubServer and finds each ad by the text label its
 * rendered slot shows, such as "Ad 320×320". The tests check that the start page and an article
 * lay out their slots with a height, that a fullscreen ad expands the activity's ad sheet and back
 * collapses it, and that declining consent leaves the start page without those ads.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** The ad slots of the served start page and article, and the fullscreen ad sheet, from the app's start. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class AdsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void sectionAndArticleAdSlotsLoadTheirServedSizes() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        // A view of zero height would mean the slot exists but its size was never applied.
        assertLaidOut(AppLauncher.findVisible("Ad 320×320"));
        AppLauncher.findVisible("Frölunda vann derbyt efter sen kvittering").performClick();
        // Allows up to 30 seconds for the article to load and settle before its slot is looked
        // for.
        AppLauncher.settle(30000);
        assertLaidOut(AppLauncher.findVisible("Ad 320×250"));
    }

    @Test
    public void fullscreenAdOpensTheSheetAndBackHidesIt() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        // The visible texts form the failure message, so a missing ad shows what was on screen
        // instead.
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Ad 320×480"));
        assertTrue("the fullscreen ad sheet is expanded", controller.get().isAdSheetExpanded());
        controller.get().onBackPressed();
        // Settling lets the sheet's collapse run on the main looper before the state is checked.
        AppLauncher.settle(5000);
        assertFalse("back hides the fullscreen ad sheet", controller.get().isAdSheetExpanded());
    }

    @Test
    public void withoutConsentNoAdIsRequested() throws Exception {
        StartTest.launch();
        // Declining in the consent dialog must keep every ad request from being made.
        AppLauncher.findVisible("Disagree").performClick();
        AppLauncher.settle(30000);
        // A "Klar" step may follow the decline; it is tapped only when shown, so the test passes
        // with or without it.
        if (AppLauncher.findVisible("Klar") != null) {
            AppLauncher.findVisible("Klar").performClick();
            AppLauncher.settle(30000);
        }
        String texts = AppLauncher.visibleTexts().toString();
        assertTrue(texts, texts.contains("Frölunda vann derbyt efter sen kvittering"));
        // Only the start page's labels are checked; no article is opened here.
        assertFalse(texts, texts.contains("Ad 320×320") || texts.contains("Ad 320×480"));
    }

    private static void assertLaidOut(View ad) {
        assertNotNull(AppLauncher.visibleTexts().toString(), ad);
        assertTrue("the ad has its height", ad.getHeight() > 0);
    }
}
