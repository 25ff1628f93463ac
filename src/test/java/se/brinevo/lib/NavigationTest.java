package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.web.section.SectionFragment;
import stubserver.StubServer;

/** Routes of links opened in the app: a web section for an allowed internal web link; the menu, legal info and a Custom Tab. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class NavigationTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void allowedInternalWebLinkOpensAWebSectionThatLoadsItsPage() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        String page = "https://www.newsapp.example/sport/matcher/";
        MainActivity activity =
                open(controller, "se.brinevo.launcher.sport://www.newsapp.example/sport/matcher/");
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(page);
        assertTrue(String.valueOf(shown), shown instanceof SectionFragment && shown.isVisible());
        WebView webView = shown.requireView().findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuItemOpensLegalInfoWhoseExternalLinkOpensInACustomTabWithUtmSource() throws Exception {
        MainActivity activity = StartTest.launch().get();
        StartTest.passToTheStartPage();
        FeedTest.withText(activity.findViewById(R.id.main_bottom_bar), "Meny").performClick();
        AppLauncher.settle(30000);
        AppLauncher.findVisible("Juridisk information").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Personuppgiftspolicy"));
        AppLauncher.findVisible("Personuppgiftspolicy").performClick();
        AppLauncher.settle(30000);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("/personuppgifter/", tab.getData().getPath());
        assertEquals("android-app.newsapp.example", tab.getData().getQueryParameter("utm_source"));
    }

    @Test
    public void beyondTenLivePagesTheOldestIsDestroyedAndBackRebuildsIt() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        String[] paths = {"sport/hockey/", "sport/fotboll/", "sport/malservice/", "sport/hockey/a/Xy12/frolunda-vann-derbyt",
                "sport/fotboll/a/Kp56/aik-klart-for-final", "sport/fotboll/a/Rt90/malmo-varvar-anfallare",
                "sport/a/Lm78/guld-i-sprinten", "sport/tag/frolunda", "sport/tag/aik", "sport/tag/malmo-ff",
                "sport/matcher/",
                "sport/webb/matchrapport/"};
        for (String path : paths) {
            String host = path.contains("/webb/") || path.contains("matcher") ? "www.newsapp.example" : "deviceapi.newsapp.example";
            open(controller, "se.brinevo.launcher.sport://" + host + "/" + path);
        }
        String oldest = "https://deviceapi.newsapp.example/sport/hockey/";
        MainActivity activity = controller.get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(oldest));
        // The start page was the oldest live page at the eleventh: it stays, marked destroyed; the next one goes.
        // One back per page above it; the first may close the fullscreen ad sheet instead.
        Fragment rebuilt = null;
        for (int i = 0; i <= paths.length && rebuilt == null; i++) {
            activity.onBackPressed();
            AppLauncher.settle(30000);
            rebuilt = activity.getSupportFragmentManager().findFragmentByTag(oldest);
        }
        assertTrue(String.valueOf(rebuilt), rebuilt != null && rebuilt.isVisible());
    }

    /** Opens the link as Android hands it to the running single-task activity: paused, the new intent, resumed. */
    static MainActivity open(ActivityController<MainActivity> controller, String link) throws Exception {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        AppLauncher.settle(30000);
        return controller.get();
    }
}
