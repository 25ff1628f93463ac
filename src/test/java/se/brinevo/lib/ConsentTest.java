/*
 * Robolectric tests of the consent notice and of how the answer reaches the app. Each one launches
 * the app, answers the notice or opens the privacy settings, then checks the purposes and vendors
 * of the activity's cmpManager, a start-page widget and its placeholder, query parameters on
 * Custom Tab addresses, and the script given to a web view. Lists are found by walking the views
 * of every window, and a dialog list is ticked by its labels. The server serves its data
 * unchanged.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import consent.CmpView;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import se.brinevo.api.gyarados.model.common.link.Link;
import se.brinevo.api.gyarados.model.common.link.StandardLink;
import se.brinevo.lib.navigation.NavigationRequest;
import stubserver.StubServer;

/**
 * The consent gate from the app's start: the stored choice on a later start, and the trackers each answer switches;
 * the consent settings from a widget's placeholder; the consent handed to Custom Tab links and web views.
 */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class ConsentTest {
    /** The served start page's HTML widget text for when its vendor has no consent. */
    private static final String WIDGET_PLACEHOLDER = "Tabellen visas av oss själva.";

    /**
     * Unlike the article and feed tests, the server serves its data directly, since no test here
     * changes it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void agreeStartsTheTrackersAndALaterStartPassesStraightToTheStartPage() throws Exception {
        CmpView agreed = answer("Agree");
        // After agreeing, every purpose is non-null and at least one vendor is.
        assertTrue(Arrays.toString(agreed.getPurposes()), Arrays.stream(agreed.getPurposes()).allMatch(Objects::nonNull));
        assertTrue(Arrays.toString(agreed.getVendors()), Arrays.stream(agreed.getVendors()).anyMatch(Objects::nonNull));
        assertTrue(agreed.isConsentGiven());

        // A second launch in the same test must find the stored choice: no notice, only the start
        // page.
        StartTest.launch();
        assertNull("no notice on a later start", AppLauncher.findVisible("Agree"));
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering"));
    }

    @Test
    public void disagreeLeavesTheTrackersOff() throws Exception {
        // After disagreeing, every purpose and every vendor is null.
        CmpView refused = answer("Disagree");
        assertTrue(Arrays.toString(refused.getPurposes()), Arrays.stream(refused.getPurposes()).allMatch(Objects::isNull));
        assertTrue(Arrays.toString(refused.getVendors()), Arrays.stream(refused.getVendors()).allMatch(Objects::isNull));
        assertFalse(refused.isConsentGiven());
    }

    @Test
    public void privacySettingsFromAWidgetPlaceholderChangeTheStoredChoiceAndTheAppFollows() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        AppLauncher.findVisible("Disagree").performClick();
        AppLauncher.settle(30000);
        // A "Klar" button is pressed only when one is shown after the answer.
        if (AppLauncher.findVisible("Klar") != null) AppLauncher.findVisible("Klar").performClick();
        AppLauncher.settle(30000);
        // The activity's consent manager, read again after the settings are saved.
        CmpView cmp = controller.get().cmpManager;
        assertFalse(cmp.isConsentGiven());
        // With no consent, the start page's widget shows its placeholder text instead.
        assertNotNull("the widget's consent placeholder", scrollStartPageToTheEndAndFind(WIDGET_PLACEHOLDER));

        // The placeholder's "Visa" button opens the privacy settings dialog.
        AppLauncher.findVisible("Visa").performClick();
        AppLauncher.settle(30000);
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible("Privacy settings"));
        // The settings dialog is a multiple-choice list; its rows are ticked by label.
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        tick(choices, "vendor: google");
        tick(choices, "vendor: c:comscore");
        tick(choices, "vendor: c:brinevo");
        AppLauncher.findVisible("Save").performClick();
        AppLauncher.settle(30000);

        // Only vendors were ticked, so consent is given and some vendor is set while every purpose
        // stays null.
        assertTrue("the stored ads vendor", cmp.isConsentGiven());
        assertTrue(Arrays.toString(cmp.getVendors()), Arrays.stream(cmp.getVendors()).anyMatch(Objects::nonNull));
        assertTrue(Arrays.toString(cmp.getPurposes()), Arrays.stream(cmp.getPurposes()).allMatch(Objects::isNull));
        // The widget replaces its placeholder once its vendor has consent.
        assertNull("the consented widget replaces its placeholder", scrollStartPageToTheEndAndFind(WIDGET_PLACEHOLDER));
    }

    @Test
    public void customTabLinksAndWebViewsCarryTheConsent() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        MainActivity activity = controller.get();

        // A link to an allowed domain gets utm_source and a non-empty didomi_consent parameter
        // added.
        Uri allowed = openExternal(activity, "https://www.newsapp.example/cookies/");
        assertEquals("android-app.newsapp.example", allowed.getQueryParameter("utm_source"));
        String consent = allowed.getQueryParameter("didomi_consent");
        assertTrue(allowed.toString(), consent != null && !consent.isEmpty());
        // Another domain gets no didomi_consent parameter.
        Uri other = openExternal(activity, "https://www.example.org/page");
        assertNull("no consent outside the allowed domains", other.getQueryParameter("didomi_consent"));

        // A fresh web view is handed to the consent manager; the script it was then given must
        // mention the google vendor.
        WebView webView = new WebView(activity);
        activity.cmpManager.attachWebView(webView);
        AppLauncher.settle(30000);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script != null && script.contains("google"));
    }

    /** Dispatches an external link as the app's screens do and returns the address the Custom Tab was opened with. */
    private static Uri openExternal(MainActivity activity, String url) throws Exception {
        // An EXTERNAL link is dispatched through the activity's dispatcher, as a screen's link
        // would be.
        activity.dispatcher.dispatch(new NavigationRequest.LinkRequest(new StandardLink(Link.Type.EXTERNAL, url), null, null, null, false));
        AppLauncher.settle(30000);
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // Custom Tab start.
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a custom tab for " + url, opened);
        return opened.getData();
    }

    /** Scrolls the shown start page list (the longest list shown) to its last item and looks for the text there. */
    private static android.view.View scrollStartPageToTheEndAndFind(String text) throws Exception {
        // Gathers the lists of every window, dialogs included, and not only those of the activity.
        List<RecyclerView> lists = new java.util.ArrayList<>();
        for (android.view.View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            collectLists(root, lists);
        }
        // The list with the most items is taken as the start page's; with no list it is null and
        // the assertion fails.
        RecyclerView list = lists.stream()
                .max(java.util.Comparator.comparingInt(shown -> shown.getAdapter().getItemCount())).orElse(null);
        assertNotNull("the start page list", list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(30000);
        // Seeing the start page's last teaser shows the scroll reached the end before the text is
        // looked for.
        assertNotNull("the start page's last teaser", AppLauncher.findVisible("Guld i sprinten – tredje raka"));
        return AppLauncher.findVisible(text);
    }

    private static void collectLists(android.view.View view, List<RecyclerView> lists) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) return;
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) lists.add((RecyclerView) view);
        if (!(view instanceof android.view.ViewGroup)) return;
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) collectLists(group.getChildAt(i), lists);
    }

    /** Ticks the row with the given label in a multiple-choice dialog list. */
    private static void tick(ListView list, String label) {
        // Compares each item's String.valueOf with the label and clicks only the first match, with
        // a null view and id equal to its position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A label not found fails the test, so a renamed choice is not silently left unticked.
        throw new AssertionError(label + " not among the choices");
    }

    /** Launches, answers the consent notice with the given button and returns the app's consent manager. */
    private static CmpView answer(String button) throws Exception {
        // A fresh launch shows the notice; the assertion message lists the visible texts when the
        // button is missing.
        ActivityController<MainActivity> controller = StartTest.launch();
        assertNotNull(AppLauncher.visibleTexts().toString(), AppLauncher.findVisible(button));
        AppLauncher.findVisible(button).performClick();
        AppLauncher.settle(30000);
        return controller.get().cmpManager;
    }
}
