/*
 * Robolectric tests of the section feeds. They change the served JSON or status files in a
 * per-class copy of the data, then pull to refresh, resume, retry, reselect a tab, go back or
 * follow a widget or description link, and check the visible texts, scroll positions and the
 * fragment shown. Fragments are found by their https address, or by holding a list. Tests that
 * change the shared data put it back afterwards, with finally blocks where needed.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.section.NativeSectionFragment;
import se.brinevo.lib.content.section.NativeSectionViewModel;
import styledtext.LinkSpan;
import stubserver.StubServer;

/**
 * Section feeds: pull to refresh and a reload of data fifteen minutes old show the page as served now; a server error
 * offers a retry; reselecting a tab scrolls to the top, coming back keeps the place; an HTML widget and a tag page's
 * description link navigate.
 */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class FeedTest {
    /**
     * Root of the served copy, shared by every test of the class; a test that changes a file must
     * restore it or a later test sees the change.
     */
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server serves a copy of the stand-in data, which a test changes as the newsroom would.
        data = StartTest.serveACopyOfTheData("feed-data");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void pullToRefreshShowsTheStartPageAsServedNow() throws Exception {
        // Root of the launched activity's window, kept to find the refresh layout and the bottom
        // bar.
        View root = StartTest.launch().get().getWindow().getDecorView();
        StartTest.passToTheStartPage();
        // The served start page; a teaser title in it is renamed so the new data can be told from
        // the old.
        Path startPage = data.resolve("deviceapi/sport.json");
        String served = Files.readString(startPage, StandardCharsets.UTF_8);
        Files.writeString(startPage, served.replace("Frölunda vann derbyt efter sen kvittering",
                "Frölunda vann derbyt efter sen kvittering i förlängningen"), StandardCharsets.UTF_8);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_to_refresh);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, giving the same refresh a pull would without the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering i förlängningen"));
    }

    @Test
    public void reselectingTheStartPageTabScrollsItsFeedToTheTop() throws Exception {
        View root = StartTest.launch().get().getWindow().getDecorView();
        StartTest.passToTheStartPage();
        RecyclerView list = root.findViewById(R.id.swipe_to_refresh).findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(30000);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        // The list must really be scrolled down, or the check after the click would prove nothing.
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        // The Sport tab is already selected, so the click is a reselection; withText returns the
        // tab's clickable holder.
        withText(root.findViewById(R.id.main_bottom_bar), "Sport").performClick();
        AppLauncher.settle(30000);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    @Test
    public void onResumeTheSectionReloadsOnlyWhenItsDataIsFifteenMinutesOld() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Path startPage = data.resolve("deviceapi/sport.json");
        String served = Files.readString(startPage, StandardCharsets.UTF_8);
        // The finally block writes the first data back, since the copy is shared by the class.
        try {
            Files.writeString(startPage, served.replace("Frölunda vann derbyt", "Frölunda tog derbyt"), StandardCharsets.UTF_8);
            // A pause and resume just after loading must not reload, so the old title stays.
            controller.pause().resume();
            AppLauncher.settle(30000);
            assertFalse(AppLauncher.visibleTexts().toString().contains("Frölunda tog derbyt"));
            // The view model's stored time of its last load, moved back fifteen minutes.
            Fragment startFragment = shownSection(controller.get());
            NativeSectionViewModel viewModel =
                    new ViewModelProvider(startFragment).get(NativeSectionViewModel.class);
            // The view model's private lastLoadMillis set to now minus 900000 ms, fifteen minutes.
            Field lastLoad = NativeSectionViewModel.class.getDeclaredField("lastLoadMillis");
            lastLoad.setAccessible(true);
            lastLoad.setLong(viewModel, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(15));
            // Now the resume finds the data fifteen minutes old and reloads, showing the renamed
            // title.
            controller.pause().resume();
            AppLauncher.settle(30000);
            assertTrue(AppLauncher.visibleTexts().toString(), AppLauncher.visibleTexts().toString().contains("Frölunda tog derbyt"));
        } finally {
            Files.writeString(startPage, served, StandardCharsets.UTF_8);
        }
    }

    @Test
    public void serverErrorShowsTheWeAreDownTextsWhoseRetryLoadsTheSection() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Path status = data.resolve("deviceapi/sport/hockey.status");
        // The status file exists only while the section opens, and is deleted in finally so the
        // retry below gets the real section.
        Files.writeString(status, "503");
        MainActivity activity;
        try {
            activity = NavigationTest.open(controller, "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/hockey/");
        } finally {
            Files.delete(status);
        }
        // The section's fragment is tagged with its https address.
        View hockey = activity.getSupportFragmentManager()
                .findFragmentByTag("https://deviceapi.newsapp.example/sport/hockey/").requireView();
        assertEquals(activity.getString(R.string.error_title_we_are_down),
                ((TextView) hockey.findViewById(R.id.error_title)).getText().toString());
        assertTrue(hockey.findViewById(R.id.error_open_in_browser_button).isShown());
        hockey.findViewById(R.id.error_retry_button).performClick();
        AppLauncher.settle(30000);
        // After the retry the error view is hidden and the section's teasers show.
        assertFalse(hockey.findViewById(R.id.error_view).isShown());
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering"));
    }

    @Test
    public void startPageKeepsItsScrollPositionWhenComingBackFromAnArticle() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.swipe_to_refresh).findViewById(R.id.list);
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        AppLauncher.settle(30000);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(String.valueOf(first), first > 0);
        NavigationTest.open(controller, ArticleTest.SPRINT_ARTICLE);
        // One back to the start page; the first may close the fullscreen ad sheet instead.
        for (int i = 0; i < 3 && !(shownSection(activity) instanceof NativeSectionFragment); i++) {
            activity.onBackPressed();
            AppLauncher.settle(30000);
        }
        RecyclerView shown = shownSection(activity).requireView().findViewById(R.id.list);
        // The start page must show the same first item as before the article opened.
        assertEquals(first, ((LinearLayoutManager) shown.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void htmlWidgetOfTheFeedShowsItsHtmlAndItsLinkOpensTheLinkedSection() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.swipe_to_refresh).findViewById(R.id.list);
        ViewGroup container = null;
        // Scrolls to one item at a time until a widget container is bound, or the items run out.
        for (int i = 0; i < list.getAdapter().getItemCount() && container == null; i++) {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
            // Runs the main looper 100 ms, so the list binds the item before it is searched.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            container = list.findViewById(R.id.web_view_container);
        }
        assertNotNull("an HTML widget in the start page's feed", container);
        WebView widget = (WebView) container.getChildAt(0);
        String html = shadowOf(widget).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h3>SHL-tabellen</h3>"));
        // The link uses the www host, yet the section opens under its deviceapi address.
        shadowOf(widget).getWebViewClient().shouldOverrideUrlLoading(widget, "https://www.newsapp.example/sport/hockey/");
        AppLauncher.settle(30000);
        Fragment shown = activity.getSupportFragmentManager()
                .findFragmentByTag("https://deviceapi.newsapp.example/sport/hockey/");
        assertTrue(String.valueOf(shown), shown instanceof NativeSectionFragment && shown.isVisible());
    }

    @Test
    public void tagPageDescriptionLinkOpensTheLinkedSection() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity =
                NavigationTest.open(controller, "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/tag/frolunda");
        TextView description = (TextView) AppLauncher.findVisible("Allt om Frölunda HC: matcher, värvningar och analyser.");
        Spanned text = (Spanned) description.getText();
        // The description's clickable parts are LinkSpans; the first covers "matcher".
        LinkSpan[] links = text.getSpans(0, text.length(), LinkSpan.class);
        assertEquals("matcher", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly, as a tap on that text would.
        links[0].onClick(description);
        AppLauncher.settle(30000);
        Fragment shown = activity.getSupportFragmentManager()
                .findFragmentByTag("https://deviceapi.newsapp.example/sport/hockey/");
        assertTrue(String.valueOf(shown), shown instanceof NativeSectionFragment && shown.isVisible());
    }

    /** The visible page of the activity's content. */
    static Fragment shownSection(MainActivity activity) {
        // Returns the first visible fragment whose view holds an R.id.list, in the order
        // getFragments gives, or null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() != null && fragment.getView().findViewById(R.id.list) != null) {
                return fragment;
            }
        }
        return null;
    }

    /** The view under this one that shows the text (its clickable holder where it has one), or null. */
    static View withText(View view, String text) {
        // Compares the whole text; on a match it climbs to the nearest clickable ancestor, or up
        // to the top View when none is clickable.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        // Depth-first in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
