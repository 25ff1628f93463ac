package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import app.permissions.SystemClock;
import environment.AppSettingsImpl;
import androidx.fragment.app.Fragment;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.web.section.SectionFragment;
import stubserver.StubServer;
import tracking.StartupTracker;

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

    @Test
    public void menuSheetLaunchesAnInstalledSisterAppSendsAMissingOneToTheStoreAndItsFeedbackPromptAsksForARating()
            throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Eighteen earlier starts and two here: the menu offers the feedback prompt from the twentieth.
        StartupTracker earlier = new StartupTracker(new AppSettingsImpl(false, "sport", "release", "Sport", "5.7.0", 5),
                new SystemClock(), StartupTracker.Companion.createStorage(context));
        for (int i = 0; i < 18; i++) earlier.recordLaunch();
        install(context, "se.brinevo.launcher.gt");
        // The first start downloads the served config, whose menu lists the sister apps; the next start uses it.
        ActivityController<MainActivity> first = StartTest.launch();
        StartTest.passToTheStartPage();
        first.pause().stop().destroy();
        ((ExpApplication) context).getComponent().getStore().loadActiveConfig();
        MainActivity activity = StartTest.launch().get();

        openMenu(activity);
        assertTrue(AppLauncher.visibleTexts().toString(), AppLauncher.visibleTexts().contains("Ja, gärna"));
        AppLauncher.findVisible("Ja, gärna").performClick();
        AppLauncher.settle(5000);
        assertTrue(AppLauncher.visibleTexts().toString(),
                AppLauncher.visibleTexts().contains("Vill du betygsätta appen i Google Play?"));
        AppLauncher.findVisible("Ja, gärna").performClick();
        AppLauncher.settle(30000);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=se.brinevo.launcher.sport", market.getDataString());

        assertFalse("the prompt closes", AppLauncher.visibleTexts().contains("Ja, gärna"));
        sisterAppButton("GT").performClick();
        AppLauncher.settle(30000);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals("se.brinevo.launcher.gt", app.getComponent().getPackageName());

        openMenu(activity);
        sisterAppButton("Kvällsposten").performClick();
        AppLauncher.settle(30000);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=se.brinevo.launcher.kvp", store.getDataString());
    }

    private static void install(Context context, String packageName) {
        ComponentName start = new ComponentName(packageName, packageName + ".Start");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(start);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(start, launcher);
    }

    private static void openMenu(MainActivity activity) throws Exception {
        FeedTest.withText(activity.findViewById(R.id.main_bottom_bar), "Meny").performClick();
        AppLauncher.settle(30000);
    }

    /** The menu row's store-or-launch button of the sister app, scrolled into the list. */
    private static View sisterAppButton(String app) throws Exception {
        View row = AppLauncher.findVisible("Juridisk information");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(5000);
        View button = AppLauncher.findVisible(app).findViewById(R.id.menu_google_play_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /** Opens the link as Android hands it to the running single-task activity: paused, the new intent, resumed. */
    static MainActivity open(ActivityController<MainActivity> controller, String link) throws Exception {
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        AppLauncher.settle(30000);
        return controller.get();
    }
}
