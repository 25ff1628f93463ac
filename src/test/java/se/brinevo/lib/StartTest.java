/*
 * Robolectric tests that start the app the way Android does, through the package's launch intent,
 * against a local stub server, and check what the user sees. The server is started once before the
 * class and stopped after it, and JUnit runs the tests in name order. The static helpers launch
 * and passToTheStartPage are shared with other test classes: launch brings MainActivity up and
 * waits for it to settle, and passToTheStartPage walks through consent and onboarding to the start
 * page and returns its visible texts.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/**
 * The start as Android runs it: the application, the launcher activity, the consent gate and the served start page.
 */
@RunWith(AndroidHostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class StartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void firstStartPassesConsentAndOnboardingToTheServedStartPage() throws Exception {
        // Checks that Robolectric built the app's own ExpApplication, so the app's own application
        // setup is what the launch below runs on.
        assertEquals(ExpApplication.class, RuntimeEnvironment.getApplication().getClass());
        launch();
        // The consent notice is only expected while consent is not yet given, which is what a
        // fresh application gives each test.
        assertNotNull("the consent notice on a first start", AppLauncher.findVisible("Agree"));
        List<String> texts = passToTheStartPage();
        assertTrue(texts.toString(), texts.contains("JUST NU: Guld i sprinten – tredje raka"));
        assertTrue(texts.toString(), texts.contains("SENASTE: AIK klart för cupfinal"));
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering"));
        assertTrue(texts.toString(), texts.contains("Målservice"));
    }

    @Test
    public void startWithoutNetworkShowsTheNoConnectionViewWithItsRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Removing every network from the shadow ConnectivityManager makes the app start as if
        // offline.
        shadowOf(context.getSystemService(ConnectivityManager.class)).clearAllNetworks();
        launch();
        // The expected texts come from the app's string resources, so this check follows any
        // change to their wording.
        assertNotNull(AppLauncher.findVisible(context.getString(R.string.no_connection_message)));
        assertNotNull(AppLauncher.findVisible(context.getString(R.string.no_connection_retry)));
    }

    @Test
    public void teaserOpensItsNativeArticleFromTheDeviceApi() throws Exception {
        launch();
        passToTheStartPage();
        // The headline is one the start page test expects, so this click lands on a served teaser.
        AppLauncher.findVisible("Frölunda vann derbyt efter sen kvittering").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        // These texts only appear once the native article has loaded from the device API.
        assertTrue(texts.toString(), texts.contains("MATCHFAKTA"));
        assertTrue(texts.toString(), texts.contains("Sen kvittering"));
    }

    /** Launches MainActivity from the launcher intent and lets it settle. */
    /** Starts the stand-in server on a copy of its data, which a test may then change; returns the copy. */
    static Path serveACopyOfTheData(String name) throws Exception {
        Path data = Files.createTempDirectory(name);
        // The source folder comes from the stubs.data system property and defaults to
        // ../stubs/data, taken from the working directory.
        Path original = Paths.get(System.getProperty("stubs.data", "../stubs/data")).toAbsolutePath();
        // Files.walk lists a folder before its contents, so each folder exists before any file is
        // copied into it.
        try (Stream<Path> files = Files.walk(original)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The walk's root relativizes to an empty path, so it resolves to the temp folder
                // itself, which createDirectories accepts because it already exists.
                Path copy = data.resolve(original.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
        // The ports default to 443 and 80 unless the stubs.port and stubs.httpPort properties are
        // set.
        StubServer.start(Integer.getInteger("stubs.port", 443), Integer.getInteger("stubs.httpPort", 80), data,
                Paths.get("target/stubs").toAbsolutePath());
        return data;
    }

    static ActivityController<MainActivity> launch() throws Exception {
        // A null link leaves the launch intent unchanged, so this is a plain launcher start.
        return launch(null);
    }

    /** Launches MainActivity from the launcher intent, with the link as its data where one is given (a deep link). */
    static ActivityController<MainActivity> launch(String link) throws Exception {
        // Pausing the shadow Choreographer keeps frame callbacks from running straight away, so
        // frames only advance under the test's control.
        ShadowChoreographer.setPaused(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With a link, the launch intent keeps its target but becomes an ACTION_VIEW with the link
        // as data, so MainActivity gets it as a deep link.
        if (link != null) launcher.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        // setup() drives the activity through create, start, resume and visible before the wait.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        AppLauncher.settle(30000);
        return controller;
    }

    /** Agrees to the consent notice, then closes the push onboarding. */
    static List<String> passToTheStartPage() throws Exception {
        AppLauncher.findVisible("Agree").performClick();
        AppLauncher.settle(30000);
        // Checking for "Klar" first gives a clear failure message instead of a null pointer error
        // on the click below.
        assertNotNull("the push onboarding after consent", AppLauncher.findVisible("Klar"));
        AppLauncher.findVisible("Klar").performClick();
        AppLauncher.settle(30000);
        return AppLauncher.visibleTexts();
    }
}
