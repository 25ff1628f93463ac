/*
 * Robolectric tests that open the app's secondary screens and check what they show and write:
 * settings, the location permission request, the lifestyle grid, the team feed and the debug menu.
 * A stub server is started once for the class, and each test launches MainActivity through
 * StartTest, usually passes to the start page, then opens its screen from the menu (through
 * openFromMenu) or a deep link. Every interaction is a click on a view found by its text, followed
 * by AppLauncher.settle so the app's loaders and lists can finish before the next read. radio
 * reads the checked state of a settings row.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/** The other screens, each opened from the app's menu or its deep link: settings, location permission, lifestyle, team feed, debug menu. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class ScreensTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void settingsReadAndWriteVideoAndDarkMode() throws Exception {
        // openFromMenu has already launched the app, passed to the start page and clicked
        // "Inställningar".
        openFromMenu("Inställningar");
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Videoinställningar"));
        View wifi = AppLauncher.findVisible("Endast på wifi");
        // Initial state: "Alltid" checked and "Endast på wifi" not; the click below must swap
        // them.
        assertTrue(!radio(wifi).isChecked() && radio(AppLauncher.findVisible("Alltid")).isChecked());
        wifi.performClick();
        AppLauncher.settle(5000);
        // The rows are looked up again after the click instead of reusing wifi, since the list may
        // rebind its views.
        assertTrue(radio(AppLauncher.findVisible("Endast på wifi")).isChecked());
        assertTrue(!radio(AppLauncher.findVisible("Alltid")).isChecked());
        // The night mode is applied at once; the activity's recreation that follows is left to Android.
        AppLauncher.findVisible("På").performClick();
        // The choice is read back from AppCompatDelegate's process-wide default rather than from
        // the UI.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The default night mode is static, so it is reset here to keep later tests from starting
        // in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void locationIsRequestedWhenConsentAllowsItWithTheSettingsFallback() throws Exception {
        // Permissions are not granted in advance, so passing to the start page is expected to
        // trigger the location request.
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Application app = RuntimeEnvironment.getApplication();
        ShadowActivity activity = shadowOf(controller.get());
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertNotNull("the consent allows location: it is asked for", request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // Denies every requested permission, with one result per requested name, as Android
        // reports a refusal.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AppLauncher.settle(5000);
        // After the refusal the app shows a dialog whose "OK" is expected to open the app's system
        // settings page.
        AppLauncher.findVisible("OK").performClick();
        AppLauncher.settle(5000);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, activity.getNextStartedActivity().getAction());

        AppLauncher.findVisible("Meny").performClick();
        AppLauncher.settle(10000);
        AppLauncher.findVisible("Inställningar").performClick();
        // The hint row is located by its string resource, so the check follows the app's own text.
        String hint = app.getString(R.string.garleren_location_hint_message);
        // the settings list fills from a background load, which a busy machine may take longer over
        for (int i = 0; i < 30 && AppLauncher.findVisible(hint) == null; i++) AppLauncher.settle(1000);
        // Clicking the location hint in settings must start a new permission request.
        AppLauncher.findVisible(hint).performClick();
        AppLauncher.settle(5000);
        // A new request is a different PermissionsRequest object than the one answered above.
        assertTrue("the settings switch asks again", activity.getLastRequestedPermission() != request);
    }

    @Test
    public void lifestyleGridShowsTheSecondaryMenuAndOpensAMagazine() throws Exception {
        // The first start downloads the served config; the next start makes it the active one.
        ActivityController<MainActivity> first = StartTest.launch();
        StartTest.passToTheStartPage();
        first.pause().stop().destroy();
        ((ExpApplication) RuntimeEnvironment.getApplication()).getComponent().getStore().loadActiveConfig();
        ActivityController<MainActivity> controller = StartTest.launch();
        AppLauncher.findVisible("Meny").performClick();
        AppLauncher.settle(10000);
        AppLauncher.findVisible("Livsstil").performClick();
        AppLauncher.settle(15000);
        // The grid is read from the activity's view tree, not by text, to check its adapter and
        // layout.
        RecyclerView grid = controller.get().findViewById(R.id.magazine_grid);
        assertNotNull(grid);
        // The served config is expected to give six magazines, laid out in two staggered columns.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Takes any already started intent off the queue, so the read after the click returns the
        // magazine's intent.
        shadowOf(controller.get()).getNextStartedActivity();
        grid.getChildAt(0).performClick();
        AppLauncher.settle(5000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the magazine's link opens", opened);
        // String.valueOf keeps a null data string from throwing, so the intent is printed in the
        // failure instead.
        assertTrue(opened.toString(), String.valueOf(opened.getDataString()).contains("alltombilar"));
    }

    @Test
    public void teamFeedFollowsATeamFromThePickerAndShowsItsFeed() throws Exception {
        ActivityController<MainActivity> controller = openFromMenu("Mitt lag");
        Application app = RuntimeEnvironment.getApplication();
        // A new install follows no teams, so the feed shows its empty-state text; the visible
        // texts are the failure message.
        assertNotNull(AppLauncher.visibleTexts().toString(),
                AppLauncher.findVisible(app.getString(R.string.team_feed_no_drafted_teams)));
        // The floating action button opens the team picker, where a league is chosen before its
        // teams.
        controller.get().findViewById(R.id.fab).performClick();
        AppLauncher.settle(10000);
        AppLauncher.findVisible("SHL").performClick();
        AppLauncher.settle(5000);
        View frolunda = AppLauncher.findVisible("Frölunda HC");
        assertNotNull(AppLauncher.visibleTexts().toString(), frolunda);
        frolunda.performClick();
        AppLauncher.settle(5000);
        List<String> texts = AppLauncher.visibleTexts();
        // After following, "Frölunda HC" is shown twice: in the team list and in the picker's row
        // of followed teams.
        assertEquals("followed: in the picker's row of my teams too", 2, Collections.frequency(texts, "Frölunda HC"));
        AppLauncher.findVisible("Meny").performClick();
        AppLauncher.settle(10000);
        // Reopening "Mitt lag" from the menu reloads the feed for the followed team.
        AppLauncher.findVisible("Mitt lag").performClick();
        AppLauncher.settle(15000);
        View teaser = AppLauncher.findVisible("Frölunda vann derbyt efter sen kvittering");
        assertNotNull("the followed team's feed " + AppLauncher.visibleTexts(), teaser);
        teaser.performClick();
        AppLauncher.settle(30000);
        // "MATCHFAKTA" shows that tapping the teaser opened its article.
        assertTrue(AppLauncher.visibleTexts().toString(), AppLauncher.visibleTexts().contains("MATCHFAKTA"));
    }

    @Test
    public void debugMenuOpensFromItsDeepLink() throws Exception {
        // The deep link is handed to StartTest.launch, which opens the debug menu directly instead
        // of the start page.
        ActivityController<MainActivity> controller = StartTest.launch("se.brinevo.launcher.sport://app/debug");
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Debug") && texts.contains("Active Feature flags from Meowth"));
        assertTrue(texts.toString(), texts.contains("Push Notifications"));
        // The served config list comes last.
        View list = AppLauncher.findVisible("Push Notifications");
        while (!(list instanceof RecyclerView)) list = (View) list.getParent();
        // Climbs from the "Push Notifications" item's view to its enclosing RecyclerView to reach
        // the list's adapter.
        RecyclerView debugList = (RecyclerView) list;
        // Scrolling to the last position makes the final section visible, since only visible texts
        // are checked.
        debugList.scrollToPosition(debugList.getAdapter().getItemCount() - 1);
        AppLauncher.settle(5000);
        texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Environments"));
        // Either text is accepted, since the active environment may be shown with a check mark
        // before it.
        assertTrue(texts.toString(), texts.contains("Production") || texts.contains("✓ Production"));
    }

    private static ActivityController<MainActivity> openFromMenu(String item) throws Exception {
        // Launches, passes the start page and opens the menu; the entry's absence fails with the
        // visible texts listed.
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        AppLauncher.findVisible("Meny").performClick();
        AppLauncher.settle(10000);
        View entry = AppLauncher.findVisible(item);
        assertNotNull(AppLauncher.visibleTexts().toString(), entry);
        entry.performClick();
        // The generous settle lets the opened screen finish its loads before the caller inspects
        // it.
        AppLauncher.settle(15000);
        return controller;
    }

    private static CompoundButton radio(View row) {
        // Takes the row as a settings list item and returns the CompoundButton with id radio
        // inside it.
        return row.findViewById(R.id.radio);
    }

    private static CompoundButton toggle(View row) {
        View found = row.findViewById(R.id.switch_button);
        return found instanceof CompoundButton ? (CompoundButton) found : (CompoundButton) row;
    }
}
