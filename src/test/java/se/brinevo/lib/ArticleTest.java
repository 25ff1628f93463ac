/*
 * Robolectric tests that launch MainActivity, get past the start screens, open articles by
 * app-scheme deep links and check what the user would get. They check visible texts, the fragment
 * tagged with the article's https address, the web view's loads and bridge, the intents the
 * activity starts, and a pinch gesture on a gallery image. Every test first calls
 * StartTest.launch, then StartTest.passToTheStartPage, then NavigationTest.open. The class shares
 * one copy of the served files, and a test can write a status file into it to make the server
 * fail.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import io.didomi.sdk.Didomi;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.web.article.ArticleFragment;
import se.brinevo.lib.web.bridge.ExpJsBridge;
import stubserver.StubServer;

/** Articles opened by a link: a native one's gallery and tag page, a web one with its bridge to the app. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class ArticleTest {
    static final String SPRINT_ARTICLE =
            "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/a/Lm78/guld-i-sprinten";

    /**
     * Root of the served copy, set once before any test; tests write files under it to change what
     * the server answers.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server serves a copy of the stand-in data, so that a test can take an article's server down.
        data = StartTest.serveACopyOfTheData("article-data");
    }

    /**
     * Runs once after the class; the server is reached through start() and then stopped.
     */
    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void slideshowOpensTheGalleryWithItsCaptions() throws Exception {
        // The gallery entry is among the article's last items, so the article is first opened and
        // scrolled to its end.
        openSprintArticleAtItsEnd();
        AppLauncher.findVisible("Galleri").performClick();
        AppLauncher.settle(30000);
        // Each assertion message holds all visible texts, so a failure shows what was on screen.
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Starten i finalen."));
    }

    @Test
    public void tagOfTheTagsListOpensItsTagPage() throws Exception {
        openSprintArticleAtItsEnd();
        // The tag is an item of the article's tags list, also reached by scrolling to the end.
        AppLauncher.findVisible("Frölunda").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Allt om Frölunda HC: matcher, värvningar och analyser."));
    }

    @Test
    public void webArticleLoadsItsPageWhoseBridgeCallOpensTheMenu() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        // The https form of the deep link below; the fragment is tagged with it and the web view
        // must load it.
        String page = "https://www.newsapp.example/sport/webb/matchrapport/";
        MainActivity activity =
                NavigationTest.open(controller, "se.brinevo.launcher.sport://www.newsapp.example/sport/webb/matchrapport/");
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(page);
        assertTrue(String.valueOf(shown), shown instanceof ArticleFragment && shown.isVisible());
        WebView webView = shown.requireView().findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        ((ExpJsBridge) shadowOf(webView).getJavascriptInterface("expNative")).hamburgerMenuOpen();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Juridisk information"));
    }

    @Test
    public void factBoxTogglesOpenAndTheShareButtonSharesTheArticleLink() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = NavigationTest.open(controller,
                "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/hockey/a/Xy12/frolunda-vann-derbyt");
        // Fragments are tagged with the https address of the article, not with the app-scheme link
        // that opened it.
        View root = shownView(activity, "https://deviceapi.newsapp.example/sport/hockey/a/Xy12/frolunda-vann-derbyt");
        // Before the click the fact box is closed and its fade is shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.fb_fade).getVisibility());
        root.findViewById(R.id.fb_button).performClick();
        AppLauncher.settle(30000);
        assertEquals("the opened fact box drops its fade", View.GONE, root.findViewById(R.id.fb_fade).getVisibility());

        // Clears earlier starts so the next started activity is the one the share button caused.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.fab).performClick();
        AppLauncher.settle(30000);
        // A share sheet comes as an ACTION_CHOOSER intent that carries the real ACTION_SEND intent
        // in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the https article address, not the app-scheme link.
        assertEquals("https://deviceapi.newsapp.example/sport/hockey/a/Xy12/frolunda-vann-derbyt",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void serverErrorOffersTheBrowserAndRetryLoadsTheArticleOnceTheServerIsBack() throws Exception {
        // A status file beside the article's data; while it holds 503 the test expects the server
        // to answer the article with that status.
        Path outage = data.resolve("deviceapi/sport/a/Lm78/guld-i-sprinten.status");
        Files.writeString(outage, "503");
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = NavigationTest.open(controller, SPRINT_ARTICLE);
        List<String> texts = AppLauncher.visibleTexts();
        // The error screen's title and its open-in-browser button are both looked up by their
        // string resources.
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.error_title_we_are_down)));
        View browser = AppLauncher.findVisible(activity.getString(R.string.open_in_browser));
        assertNotNull(texts.toString(), browser);

        shadowOf(activity).clearNextStartedActivities();
        browser.performClick();
        AppLauncher.settle(30000);
        // The browser button starts an ACTION_VIEW intent whose data is the article's https
        // address.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://deviceapi.newsapp.example/sport/a/Lm78/guld-i-sprinten", view.getDataString());

        // The status file is deleted before the retry, so the retry gets the article itself.
        Files.delete(outage);
        // The retry button sits in the fragment tagged with the article's address.
        shownView(activity, "https://deviceapi.newsapp.example/sport/a/Lm78/guld-i-sprinten")
                .findViewById(R.id.error_retry_button).performClick();
        AppLauncher.settle(30000);
        texts = AppLauncher.visibleTexts();
        // Texts of the loaded article show that the retry replaced the error screen.
        assertTrue(texts.toString(), texts.contains("Tredje raka sprintguldet säkrades med marginal."));
        assertTrue(texts.toString(), texts.contains("Erik Lund"));
    }

    @Test
    public void galleryImageIsLiftedAndZoomedByAPinchAndReturnsWhenReleased() throws Exception {
        View root = openSprintArticleAtItsEnd();
        AppLauncher.findVisible("Galleri").performClick();
        AppLauncher.settle(30000);
        // The first view with id image inside the gallery list is the image that is pinched.
        View image = root.findViewById(R.id.gallery_list).findViewById(R.id.image);
        // The decor view of the activity's window, where the lifted copy is added.
        ViewGroup decor = (ViewGroup) root;
        // Child count before the pinch; the copy must add to it and its removal must bring it
        // back.
        int children = decor.getChildCount();
        // One down time for every event of the gesture, as a real gesture has.
        long down = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 300));
        // Second pointer down: the action carries pointer index 1, shifted by
        // ACTION_POINTER_INDEX_SHIFT; the pointers are now 300 and 500, 200 px apart.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500));
        // The fingers spread beyond the detector's least span (27 mm), then on.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 700));
        // At xhdpi, 320 dpi, 27 mm is about 340 px; the span goes from 200 px to 600 px, then 800
        // px.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 0, 800));
        // The last child of the decor is taken as the lifted copy.
        View copy = decor.getChildAt(decor.getChildCount() - 1);
        // The pinch adds two children to the decor, and the last is an ImageView.
        assertTrue("the lifted copy over the window", decor.getChildCount() == children + 2 && copy instanceof ImageView);
        assertTrue("zoomed: " + copy.getScaleX(), copy.getScaleX() > 1f);
        // While the copy is shown, the image in the list is hidden but keeps its place.
        assertEquals(View.INVISIBLE, image.getVisibility());

        // Pointer index 1 goes up; the event still lists both pointers, as a pointer-up event
        // does.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 800));
        // The last finger lifts, with one pointer left in the event.
        image.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, 0));
        AppLauncher.settle(30000);
        // After settling, the added views are gone and the image is shown again.
        assertEquals(children, decor.getChildCount());
        assertEquals(View.VISIBLE, image.getVisibility());
    }

    @Test
    public void htmlWidgetGetsTheConsentInItsTemplateAndItsLinkNavigates() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = NavigationTest.open(controller,
                "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/a/Hw33/matchen-i-siffror");
        ViewGroup container = shownView(activity, "https://deviceapi.newsapp.example/sport/a/Hw33/matchen-i-siffror")
                .findViewById(R.id.web_view_container);
        // The widget is the first child of its container and is a WebView.
        WebView widget = (WebView) container.getChildAt(0);
        // The widget's HTML is read from the last loadDataWithBaseURL call.
        String page = shadowOf(widget).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p>Skott 34–28</p>"));
        assertTrue(page, page.contains("window.userEmbedConsent = true;"));
        assertTrue(page, page.contains(
                "window.tcStringFromAppSdk = \"" + Didomi.getInstance().getUserStatus().getConsentString() + "\";"));
        // No "{{" left means every template placeholder was filled, not only the consent ones.
        assertFalse(page, page.contains("{{"));

        // shouldOverrideUrlLoading returns true when the app handles the link itself; the tag
        // page's text then shows it opened.
        assertTrue(shadowOf(widget).getWebViewClient()
                .shouldOverrideUrlLoading(widget, "https://deviceapi.newsapp.example/sport/tag/frolunda"));
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Allt om Frölunda HC: matcher, värvningar och analyser."));
    }

    /** The view of the fragment shown for the URL. */
    private static View shownView(MainActivity activity, String url) {
        // Fragments are found by the address they are tagged with; the assertion fails on null or
        // hidden before requireView.
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(url);
        assertTrue(String.valueOf(shown), shown != null && shown.isVisible());
        return shown.requireView();
    }

    /** A touch at the given x positions of its pointers, all at y 100. */
    private static MotionEvent touch(long downTime, int action, float... xs) {
        // One PointerProperties and one PointerCoords per x; each pointer id equals its index.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 100;
        }
        // Event time is now and down time is the gesture's; pointer count is xs.length; meta
        // state, buttons, device, edge flags, source and flags are 0, and both precisions are 1.
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /** After a first start, opens the sprint article by its deep link and shows the article's last items. */
    static View openSprintArticleAtItsEnd() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        // Root of the window of the activity that NavigationTest.open returns.
        View root = NavigationTest.open(controller, SPRINT_ARTICLE).getWindow().getDecorView();
        // Scrolls every shown list, nested ones too, to its last item.
        scrollShownListsToTheEnd(root);
        AppLauncher.settle(30000);
        return root;
    }

    /**
     * Walks the tree depth-first; a RecyclerView is scrolled only when shown and with an adapter,
     * and its children are searched as well.
     */
    static void scrollShownListsToTheEnd(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scrollShownListsToTheEnd(group.getChildAt(i));
        }
    }
}
