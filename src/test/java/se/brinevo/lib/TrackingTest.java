package se.brinevo.lib;

import static org.junit.Assert.assertTrue;

import java.util.List;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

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

    /** What the stand-in server stored under the path: the list of the documents posted there. */
    private static String received(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
