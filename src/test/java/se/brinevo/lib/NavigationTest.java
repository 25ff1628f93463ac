package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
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

    /** Opens the link as Android hands it to the running single-task activity: paused, the new intent, resumed. */
    static MainActivity open(ActivityController<MainActivity> controller, String link) throws Exception {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        AppLauncher.settle(30000);
        return controller.get();
    }
}
