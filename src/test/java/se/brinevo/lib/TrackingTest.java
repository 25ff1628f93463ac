package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.di2.AppComponent2;
import app.permissions.CrashlyticsLogTree;
import app.tracking.ComScoreAnalytics;
import app.tracking.ComScoreVideoTracker;
import app.tracking.JTPVideoTracker;
import app.tracking.NielsenVideoTracker;
import app.tracking.VideoStateListener;
import com.comscore.Analytics;
import com.comscore.streaming.ContentMetadata;
import com.comscore.streaming.StreamingAnalytics;
import com.google.firebase.FirebaseApp;
import consent.CmpView;
import environment.AppSettingsImpl;
import io.reactivex.Single;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.video.InlineVideoView;
import stubserver.StubServer;
import tracking.GarlerenTags;

/** With consent given, the app's trackers reach their endpoints on the stand-in server. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class TrackingTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void pageViewsAndClicksOfTheStartAndAnArticlePostToReynoldsCollect() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        AppLauncher.findVisible("Frölunda vann derbyt efter sen kvittering").performClick();
        AppLauncher.settle(30000);
        String hits = received("https://reynolds.newsapp.example/collect");
        assertTrue("the start page's view", hits.contains("cd6=section&cd7=sec-sport"));
        assertTrue("the teaser's click", hits.contains("ec=action&ea=click&el=teaser"));
        assertTrue("the article's view", hits.contains("cd6=article&cd7=Xy12"));
        assertTrue(hits, hits.contains("t=pageview") && hits.contains("tid=UA-00000000-0"));
    }

    /**
     * With consent given, the start page's inline web-TV video reaches every video tracker through the one
     * CompositeVideoListener: comScore (started with its publisher client, a session with the clip's content
     * metadata, playing), Nielsen (the clip's metadata, playing), the JTP clip-start ping on the
     * stand-in's route, and the Velledex video start. Nielsen is on by a Meowth flag, which the app fetches after
     * consent and applies from its next start: so the video plays on the second start.
     */
    @Test
    public void inlineVideoStartReachesComScoreNielsenJtpAndVelledex() throws Exception {
        ActivityController<MainActivity> first = StartTest.launch();
        StartTest.passToTheStartPage();
        first.pause().stop().destroy();
        StartTest.launch();
        CmpView cmp = cmpView();
        List<VideoStateListener> trackers = new ArrayList<>();
        for (VideoStateListener tracker : cmp.getVendors()) if (tracker != null) trackers.add(tracker);
        assertEquals(trackers.toString(), 6, trackers.size());
        InlineVideoView video = VideoTest.find(AppLauncher.findVisible("Meny").getRootView(), InlineVideoView.class);
        video.findViewById(R.id.placeholder_image_holder).performClick();
        AppLauncher.settle(20000);

        assertTrue("comScore's publisher client", !Analytics.getConfiguration().getClients().isEmpty());
        assertEquals("comScore started for the app", RuntimeEnvironment.getApplication(), Analytics.INSTANCE.getContext());
        StreamingAnalytics comScore = (StreamingAnalytics) field(field(tracker(trackers, ComScoreVideoTracker.class),
                "comScoreSdk"), "analytics");
        assertEquals(StreamingAnalytics.State.PLAYING, comScore.getState());
        ContentMetadata content = (ContentMetadata) comScore.getMetadata();
        assertEquals("Kvällens alla mål", content.getTitles().get("program"));
        assertEquals("kvallens-mal-1", content.getCustomLabels().get("mms_tid"));
        assertEquals("sport.android", content.getCustomLabels().get("mms_subsite"));
        // Once the advertising id resolves, its MD5 in hex becomes the device label.
        ComScoreVideoTracker withId = new ComScoreVideoTracker(Single.just("38400000-8cf0-11bd-b23e-10b96e40000d"),
                new AppSettingsImpl(false, "sport", "release", "Sport", "5.7.0", 5),
                (ComScoreAnalytics) field(tracker(trackers, ComScoreVideoTracker.class), "comScoreSdk"));
        assertEquals("5756AE9022B2EA1E47D84FEAD75220C8", ((Map<?, ?>) field(withId, "globalLabels")).get("mms_deviceid"));

        Object nielsen = field(field(tracker(trackers, NielsenVideoTracker.class), "nielsenSdk"), "sdk");
        assertTrue(String.valueOf(nielsen), String.valueOf(nielsen).contains("playing=true"));
        assertEquals("Kvällens alla mål", ((org.json.JSONObject) field(nielsen, "metadata")).getString("title"));

        assertNotNull(tracker(trackers, JTPVideoTracker.class));
        byte[] clipStarts = StubServer.start().stored("jtp", "/clip-start/Vq34");
        assertNotNull("the JTP clip-start ping for the clip", clipStarts);
        assertTrue(new String(clipStarts, StandardCharsets.UTF_8).replace(" ", "").contains("\"starts\":1"));

        // Velledex sends its queue once a minute: the video start is in the queue, or already on the stand-in.
        String velledex = velledexHits() + RuntimeEnvironment.getApplication()
                .getSharedPreferences("velledex", android.content.Context.MODE_PRIVATE).getAll();
        assertTrue(velledex, velledex.contains("videostart") && velledex.contains("Vq34"));
    }

    /**
     * On consent the Garleren audience tags start and become the consent data that ad targeting reads: the
     * stand-in has no audience service, so the started SDK gives an empty tag set (DfpAdManager then adds an empty
     * "garleren=" key to the ad request), not the null of an SDK never started.
     */
    @Test
    public void garlerenTagsStartOnConsentAndFeedTheAdTargeting() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        CmpView cmp = cmpView();
        assertTrue(String.valueOf(cmp.getConsentData()), cmp.getConsentData() instanceof GarlerenTags);
        assertNotNull("the SDK was started", cmp.getCustomParams());
        assertTrue(cmp.getCustomParams().isEmpty());
    }

    /**
     * The Crashlytics log tree (the one ExpApplication plants) over the served Crashlytics: INFO and up go into
     * Crashlytics' log of the session, DEBUG does not. Firebase starts anew for this app, as in a new process.
     */
    @Test
    public void infoAndUpReachTheCrashlyticsLog() throws Exception {
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        CrashlyticsLogTree tree = new CrashlyticsLogTree();
        tree.d("tracking-test debug line");
        tree.i("tracking-test info line");
        tree.e("tracking-test error line");
        String log = "";
        for (int i = 0; i < 50 && !log.contains("tracking-test error line"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(200);
            log = crashlyticsLogs(RuntimeEnvironment.getApplication().getFilesDir());
        }
        assertTrue(log, log.contains("4 null: tracking-test info line") && log.contains("6 null: tracking-test error line"));
        assertTrue(log, !log.contains("tracking-test debug line"));
    }

    private static CmpView cmpView() {
        return ((AppComponent2) ((ExpApplication) RuntimeEnvironment.getApplication()).getComponent()).getCmpViewProvider$sport().get();
    }

    private static VideoStateListener tracker(List<VideoStateListener> trackers, Class<?> type) {
        return trackers.stream().filter(type::isInstance).findFirst().orElse(null);
    }

    /** A private field of the app's tracker or of a stand-in SDK: where they keep the state the test reads. */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String velledexHits() throws Exception {
        StringBuilder hits = new StringBuilder();
        for (int id = 1; id < 5000; id++) {
            for (String path : new String[] {"/mobileproxy/", "/plogger/"}) {
                byte[] hit = StubServer.start().stored("velledex", path + id);
                if (hit != null) hits.append(new String(hit, StandardCharsets.UTF_8)).append('\n');
            }
        }
        return hits.toString();
    }

    private static String crashlyticsLogs(File dir) throws Exception {
        try (var files = Files.walk(dir.toPath())) {
            return files.filter(path -> path.toString().contains("crashlytics")).map(path -> {
                try {
                    if (Files.isDirectory(path)) return path.toString();
                    return path + ": " + new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
                } catch (Exception e) {
                    return path + ": " + e;
                }
            }).collect(Collectors.joining("\n"));
        }
    }

    /** What the stand-in server stored under the path: the list of the documents posted there. */
    private static String received(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
