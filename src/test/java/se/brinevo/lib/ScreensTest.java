package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/** The other screens, each opened from the app's menu or its deep link: settings, lifestyle, team feed, debug menu. */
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
        openFromMenu("Inställningar");
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Videoinställningar"));
        View wifi = AppLauncher.findVisible("Endast på wifi");
        assertTrue(!radio(wifi).isChecked() && radio(AppLauncher.findVisible("Alltid")).isChecked());
        wifi.performClick();
        AppLauncher.settle(5000);
        assertTrue(radio(AppLauncher.findVisible("Endast på wifi")).isChecked());
        assertTrue(!radio(AppLauncher.findVisible("Alltid")).isChecked());
        // The night mode is applied at once; the activity's recreation that follows is left to Android.
        AppLauncher.findVisible("På").performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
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
        RecyclerView grid = controller.get().findViewById(R.id.magazine_grid);
        assertNotNull(grid);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        shadowOf(controller.get()).getNextStartedActivity();
        grid.getChildAt(0).performClick();
        AppLauncher.settle(5000);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the magazine's link opens", opened);
        assertTrue(opened.toString(), String.valueOf(opened.getDataString()).contains("alltombilar"));
    }

    private static ActivityController<MainActivity> openFromMenu(String item) throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        AppLauncher.findVisible("Meny").performClick();
        AppLauncher.settle(10000);
        View entry = AppLauncher.findVisible(item);
        assertNotNull(AppLauncher.visibleTexts().toString(), entry);
        entry.performClick();
        AppLauncher.settle(15000);
        return controller;
    }

    private static CompoundButton radio(View row) {
        return row.findViewById(R.id.radio);
    }
}
