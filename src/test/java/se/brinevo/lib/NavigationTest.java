package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.lib.content.web.section.SectionFragment;
import stubserver.StubServer;

/** Routes of links opened in the app: an internal web link that a page theme allows opens as a web section. */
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
        WebView webView = shown.requireView().findViewById(se.brinevo.launcher.sport.R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    /** Opens the link as Android hands it to the running single-task activity: paused, the new intent, resumed. */
    static MainActivity open(ActivityController<MainActivity> controller, String link) throws Exception {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        AppLauncher.settle(30000);
        return controller.get();
    }
}
