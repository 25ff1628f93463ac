/*
 * Builds the tracker over the real API client and storage, with proxies answering only the user id
 * and the batch feature switch, then tracks two page views. A GET on the collect path returns what
 * the stub server received there: 404 while nothing has come, 200 with the body after. The test
 * checks that nothing arrives before onDestroy, then polls until the flush lands and checks the
 * body's contents.
 */
package se.brinevo.lib.tracking.reynolds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import androidx.lifecycle.LifecycleOwner;
import app.config2.AppSettings;
import app.entitlement.EntitlementProvider;
import app.injection.FeatureJudge;
import app.util.FileOperations;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Map;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.brinevo.api.reynolds.ReynoldsApi;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** With the batch feature on, hits wait in the tracker's store and go to collect as one post when it stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReynoldsTrackerImplTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void batchedHitsWaitAndFlushAsOnePostOnDestroy() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The API client is created for the same host that received() queries, so the tracker's
        // posts reach the endpoint the test reads back.
        ReynoldsTrackerImpl tracker = new ReynoldsTrackerImpl(context,
                ReynoldsApi.Companion.create("https://reynolds.newsapp.example/", new OkHttpClient(), "test"),
                answering(EntitlementProvider.class, Map.of("getUserId", "user-1")),
                ReynoldsTrackerImpl.Companion.createStorage(context),
                answering(FeatureJudge.class, Map.of("isReynoldsBatchEnabled", true)),
                answering(AppSettings.class, Map.of()), answering(FileOperations.class, Map.of()),
                "installation-1", "UA-00000000-0");
        // Runs any tasks already posted to the main looper before the first hit is tracked.
        shadowOf(Looper.getMainLooper()).idle();
        tracker.trackPageView("Sport", "https://www.news.example/sport", Collections.emptyMap(), Collections.emptyMap());
        Thread.sleep(5);
        tracker.trackPageView("Hockey", "https://www.news.example/sport/hockey", Collections.emptyMap(),
                Collections.emptyMap());
        // Half a second gives any unbatched send time to land before the check that none did.
        Thread.sleep(500);
        assertEquals("nothing is sent before the flush", 404, received().code);
        // onDestroy is called directly with a proxy owner; with batching on, this is what flushes
        // the stored hits.
        tracker.onDestroy(answering(LifecycleOwner.class, Map.of()));
        Hits hits = received();
        // Polls up to 50 times at 100 ms until the server reports 200; the sleep sits in the
        // update clause, so it runs only between reads.
        for (int i = 0; i < 50 && hits.code != 200; i++, Thread.sleep(100)) hits = received();
        // Splitting on a quote-comma-quote sequence gives one part only if the body contains no
        // such sequence.
        assertEquals(hits.body, 1, hits.body.split("\",\"").length);
        // Both hits travel in one body as query-style parameters: dt carries each page title and
        // cid the installation id given to the constructor.
        assertTrue(hits.body, hits.body.contains("qt=") && hits.body.contains("&dt=Sport&")
                && hits.body.contains("&dt=Hockey&") && hits.body.contains("&cid=installation-1&"));
    }

    /**
     * The status code and body text of one GET on collect.
     */
    private static final class Hits {
        final int code;
        final String body;

        Hits(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    /** The posts that the stand-in server stored under collect. */
    private static Hits received() throws Exception {
        Request request = new Request.Builder().url("https://reynolds.newsapp.example/collect").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The body is read while the response is still open; try-with-resources closes it
            // afterwards.
            return new Hits(response.code(), response.body().string());
        }
    }

    /** The given answers by method name; otherwise an empty string, zero, false or null. */
    @SuppressWarnings("unchecked")
    private static <T> T answering(Class<T> type, Map<String, Object> answers) {
        // A method named in answers returns that value whatever its arguments, so overloads share
        // one answer; other methods get a default by return type, and any type not listed,
        // including object wrappers, gets null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (answers.containsKey(method.getName())) return answers.get(method.getName());
            Class<?> returned = method.getReturnType();
            if (returned == String.class) return "";
            if (returned == boolean.class) return false;
            if (returned == int.class) return 0;
            if (returned == long.class) return 0L;
            return null;
        });
    }
}
