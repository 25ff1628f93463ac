/*
 * Checks where MainActivity sends the links and actions it receives: deep links rewritten to web
 * sections, menu rows, the limit on live pages with back rebuilding them, sister apps and the
 * feedback prompt, the dispatcher's copy, share, mail, intent and browser-chooser actions, the
 * deep-link redirect activity behind a feature flag and the double back that exits. Links arrive
 * as new intents through open or as LinkRequests through dispatch; each waits with
 * AppLauncher.settle. Other apps exist only as packages that install adds to Robolectric's package
 * manager, so queries and launches see them. StubServer runs for the whole class.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import androidx.recyclerview.widget.RecyclerView;
import app.permissions.SystemClock;
import environment.AppSettingsImpl;
import androidx.fragment.app.Fragment;
import java.util.Arrays;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import se.brinevo.api.config.model.Identifier;
import se.brinevo.api.gyarados.model.common.link.AppActionLink;
import se.brinevo.api.gyarados.model.common.link.Link;
import se.brinevo.api.gyarados.model.common.link.StandardLink;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.web.section.SectionFragment;
import se.brinevo.lib.navigation.NavigationRequest;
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
        // Stops the server that start() returns once all tests have run.
        StubServer.start().stop();
    }

    @Test
    public void allowedInternalWebLinkOpensAWebSectionThatLoadsItsPage() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        String page = "https://www.newsapp.example/sport/matcher/?lag=fbk&sasong=2026";
        MainActivity activity =
                open(controller, "se.brinevo.launcher.sport://www.newsapp.example/sport/matcher/?lag=fbk&sasong=2026");
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(page);
        // The message shows whatever fragment was found under the tag, or "null".
        assertTrue(String.valueOf(shown), shown instanceof SectionFragment && shown.isVisible());
        WebView webView = shown.requireView().findViewById(R.id.webview);
        // The web view's shadow records the last URL loaded, which shows the section loaded the
        // page itself.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void menuItemOpensLegalInfoWhoseExternalLinkOpensInACustomTabWithUtmSource() throws Exception {
        MainActivity activity = StartTest.launch().get();
        StartTest.passToTheStartPage();
        // FeedTest.withText finds the bottom-bar tab labelled "Meny".
        FeedTest.withText(activity.findViewById(R.id.main_bottom_bar), "Meny").performClick();
        AppLauncher.settle(30000);
        AppLauncher.findVisible("Juridisk information").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        // Checked before the click so that a failure lists the visible texts.
        assertTrue(texts.toString(), texts.contains("Personuppgiftspolicy"));
        AppLauncher.findVisible("Personuppgiftspolicy").performClick();
        AppLauncher.settle(30000);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("/personuppgifter/", tab.getData().getPath());
        // The external link gains a utm_source parameter when it goes to the Custom Tab.
        assertEquals("android-app.newsapp.example", tab.getData().getQueryParameter("utm_source"));
    }

    @Test
    public void beyondTenLivePagesTheOldestIsDestroyedAndBackRebuildsIt() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        // Twelve pages opened on top of the start page, so the live pages pass the limit of ten
        // named in the test.
        String[] paths = {"sport/hockey/", "sport/fotboll/", "sport/malservice/", "sport/hockey/a/Xy12/frolunda-vann-derbyt",
                "sport/fotboll/a/Kp56/aik-klart-for-final", "sport/fotboll/a/Rt90/malmo-varvar-anfallare",
                "sport/a/Lm78/guld-i-sprinten", "sport/tag/frolunda", "sport/tag/aik", "sport/tag/malmo-ff",
                "sport/matcher/",
                "sport/webb/matchrapport/"};
        for (String path : paths) {
            // Paths with "/webb/" or "matcher" use the www host, the rest the deviceapi host;
            // "sport/matcher/" gives www, "sport/hockey/" gives deviceapi.
            String host = path.contains("/webb/") || path.contains("matcher") ? "www.newsapp.example" : "deviceapi.newsapp.example";
            open(controller, "se.brinevo.launcher.sport://" + host + "/" + path);
        }
        // The first page opened, tagged by its https URL.
        String oldest = "https://deviceapi.newsapp.example/sport/hockey/";
        MainActivity activity = controller.get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(oldest));
        // The start page was the oldest live page at the eleventh: it stays, marked destroyed; the next one goes.
        // One back per page above it; the first may close the fullscreen ad sheet instead.
        Fragment rebuilt = null;
        // At most thirteen backs, paths.length plus one: one per page above the oldest and one for
        // an ad sheet.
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
        // With the two launches below the count reaches twenty.
        for (int i = 0; i < 18; i++) earlier.recordLaunch();
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // GT gets a MAIN/LAUNCHER filter so it counts as installed; Kvällsposten is never
        // installed, which sends its button to the store.
        install(context, "se.brinevo.launcher.gt", launcher);
        // The first start downloads the served config, whose menu lists the sister apps; the next start uses it.
        ActivityController<MainActivity> first = StartTest.launch();
        StartTest.passToTheStartPage();
        // The first activity is torn down fully so the next launch is a new start.
        first.pause().stop().destroy();
        ((ExpApplication) context).getComponent().getStore().loadActiveConfig();
        MainActivity activity = StartTest.launch().get();

        openMenu(activity);
        assertTrue(AppLauncher.visibleTexts().toString(), AppLauncher.visibleTexts().contains("Gillar du appen?"));
        // The first "Ja, gärna" answers the liking question; the same label then answers the
        // rating question.
        AppLauncher.findVisible("Ja, gärna").performClick();
        AppLauncher.settle(5000);
        assertTrue(AppLauncher.visibleTexts().toString(),
                AppLauncher.visibleTexts().contains("Vill du betygsätta appen i Google Play?"));
        AppLauncher.findVisible("Ja, gärna").performClick();
        AppLauncher.settle(30000);
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The rating goes to the store page of the app's own package.
        assertEquals("market://details?id=se.brinevo.launcher.sport", market.getDataString());

        assertFalse("the prompt closes", AppLauncher.visibleTexts().contains("Ja, gärna"));
        sisterAppButton("GT").performClick();
        AppLauncher.settle(30000);
        Intent app = shadowOf(activity).getNextStartedActivity();
        // An installed sister app is launched by its package.
        assertEquals("se.brinevo.launcher.gt", app.getComponent().getPackageName());

        // The menu is opened again before the next sister-app row.
        openMenu(activity);
        sisterAppButton("Kvällsposten").performClick();
        AppLauncher.settle(30000);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A missing sister app opens its store web page with its own package id.
        assertEquals("https://play.google.com/store/apps/details?id=se.brinevo.launcher.kvp", store.getDataString());
    }

    @Test
    public void dispatcherCopiesSharesMailsOpensNotificationSettingsAndOffersOtherBrowsersOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Three packages that take https views; the last is of the app's own family, which the
        // browser chooser must leave out.
        for (String browser : new String[] {"org.browser.one", "org.browser.two", "se.brinevo.launcher.gt"}) {
            IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
            web.addCategory(Intent.CATEGORY_DEFAULT);
            web.addDataScheme("https");
            install(context, browser, web);
        }
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        String article = "https://deviceapi.newsapp.example/sport/fotboll/a/Rt90/malmo-varvar-anfallare";
        MainActivity activity = open(controller, "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/fotboll/a/Rt90/malmo-varvar-anfallare");
        // The article's fragment is tagged by its https URL.
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag(article).requireView().findViewById(R.id.list);
        // Scrolled to the last item so the copy and share buttons are laid out and findable.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(5000);

        AppLauncher.findVisible("Kopiera länk").performClick();
        AppLauncher.settle(5000);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the https article URL, not the app-scheme link.
        assertEquals(article, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Kopierad till urklipp", ShadowToast.getTextOfLatestToast());

        AppLauncher.findVisible("Dela").performClick();
        AppLauncher.settle(5000);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Dela via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps an ACTION_SEND whose text is the article URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(article, send.getStringExtra(Intent.EXTRA_TEXT));

        // The FEEDBACK action opens a mail intent, not a page.
        dispatch(activity, new AppActionLink(Identifier.FEEDBACK));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        // The address is the first entry of the recipient array.
        assertEquals("feedback@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // An intent: link from content opens as a browsable intent, without the component that it names.
        dispatch(activity, new StandardLink(Link.Type.UNKNOWN,
                "intent://www.newsapp.example/#Intent;scheme=https;component=se.brinevo.launcher.sport/se.brinevo.lib.MainActivity;end"));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.newsapp.example/", external.getDataString());
        assertNull(external.getComponent());
        assertTrue(external.hasCategory(Intent.CATEGORY_BROWSABLE));

        // Other browsers only: the app's own family of packages is left out of the choice.
        dispatch(activity, new StandardLink(Link.Type.BROWSER, article));
        Intent browsers = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, browsers.getAction());
        Intent first = browsers.getParcelableExtra(Intent.EXTRA_INTENT);
        Parcelable[] others = browsers.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // With two foreign browsers, one is the chooser's main intent and one an initial intent,
        // so two are offered and GT is not.
        assertEquals(1, others.length);
        List<String> offered = Arrays.asList(first.getPackage(), ((Intent) others[0]).getPackage());
        assertTrue(offered.toString(), offered.containsAll(Arrays.asList("org.browser.one", "org.browser.two")));
        assertEquals(article, first.getDataString());

        FeedTest.withText(activity.findViewById(R.id.main_bottom_bar), "Notiser").performClick();
        AppLauncher.settle(30000);
        // The push settings button of the "Notiser" tab.
        activity.findViewById(R.id.push_settings_button).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The settings screen is opened for the app's own package.
        assertEquals("se.brinevo.launcher.sport", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void withTheDeepLinkFeatureTheRedirectActivityTakesWebLinksAndHandsThemToTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String page = "https://www.newsapp.example/sport/matcher/";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(page)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertTrue("switched off as the manifest declares it",
                context.getPackageManager().queryIntentActivities(web, 0).isEmpty());
        // The feature flag, set as the debug menu's override sets it.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("pref_override_meowth", true).putBoolean("v_deep_links", true).commit();
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        List<ResolveInfo> takers = context.getPackageManager().queryIntentActivities(web, 0);
        // After the start exactly one activity takes the view: the redirect activity.
        assertEquals(1, takers.size());
        assertEquals(DeepLinkRedirectActivity.class.getName(), takers.get(0).activityInfo.name);

        // setup runs the redirect through resume; it starts MainActivity with the same URL and
        // finishes.
        DeepLinkRedirectActivity redirect = Robolectric.buildActivity(DeepLinkRedirectActivity.class, web).setup().get();
        assertTrue(redirect.isFinishing());
        Intent handed = shadowOf(redirect).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), handed.getComponent().getClassName());
        assertEquals(page, handed.getDataString());
        // Delivers the handed intent to the running activity as Android would.
        controller.pause().newIntent(handed).resume();
        AppLauncher.settle(30000);
        Fragment shown = controller.get().getSupportFragmentManager().findFragmentByTag(page);
        // The web link ends in a visible web section tagged by its URL.
        assertTrue(String.valueOf(shown), shown instanceof SectionFragment && shown.isVisible());
    }

    @Test
    public void backOnTheStartPageExitsOnlyWhenPressedAgainWithinTheTimeAllowed() throws Exception {
        MainActivity activity = StartTest.launch().get();
        StartTest.passToTheStartPage();
        String again = "Tryck bakåt igen för att avsluta";
        // The first back may close the fullscreen ad sheet instead.
        for (int i = 0; i < 2 && !AppLauncher.visibleTexts().contains(again); i++) {
            activity.onBackPressed();
            AppLauncher.settle(5000);
        }
        assertTrue(AppLauncher.visibleTexts().toString(), AppLauncher.visibleTexts().contains(again));
        // The first back only shows the prompt; the activity stays.
        assertFalse(activity.isFinishing());
        // The settle above let more than the allowed time pass: this back counts as a first one again.
        activity.onBackPressed();
        // Counted as a first back, so the prompt shows again without finishing.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back with no settle in between falls within the allowed time and finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    /** Dispatches the link as the app's views do on a tap, and lets it run. */
    private static void dispatch(MainActivity activity, Link link) throws Exception {
        // Uses the same LinkRequest arguments as the other tests' dispatches.
        activity.getDispatcher().dispatch(new NavigationRequest.LinkRequest(link, null, null, null, false));
        AppLauncher.settle(10000);
    }

    private static void install(Context context, String packageName, IntentFilter filter) {
        // A made-up activity "<package>.Start" gives each fake package something to resolve to.
        ComponentName start = new ComponentName(packageName, packageName + ".Start");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(start);
        // The filter lets queryIntentActivities and launches find the fake activity.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(start, filter);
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
        // The sister-app rows are at the end of the menu list.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(5000);
        // Finds the row by the app's name and takes its store-or-launch button inside it.
        View button = AppLauncher.findVisible(app).findViewById(R.id.menu_google_play_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    /** Opens the link as Android hands it to the running single-task activity: paused, the new intent, resumed. */
    static MainActivity open(ActivityController<MainActivity> controller, String link) throws Exception {
        // The activity must be paused before newIntent and resumed after, the order in which a
        // running single-task activity gets a link.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link))).resume();
        AppLauncher.settle(30000);
        return controller.get();
    }
}
