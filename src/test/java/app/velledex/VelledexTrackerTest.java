/*
 * Checks that VelledexTracker holds page views in a PreferencesEventQueue backed by shared
 * preferences and posts them only when the timer subject emits. The test emits the tick itself
 * through a PublishSubject. It then polls the StubServer's mobileproxy endpoint, whose reply
 * starts with 404 until a batch has arrived and with 200 after. The server runs for the whole
 * class.
 */
package app.velledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.util.ConnectivityMonitor;
import io.reactivex.subjects.PublishSubject;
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
import stubserver.StubServer;
import tracking.TrackingState;

/** Page events wait in the preferences queue and go out as one proxy batch on the timer's tick. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelledexTrackerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void queuedPageViewsFlushAsOneBatchOnTheTick() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesEventQueue queue =
                new PreferencesEventQueue(context.getSharedPreferences("velledex", Context.MODE_PRIVATE));
        // A PublishSubject emits only when onNext is called, so flushing waits for the test's own
        // call rather than a clock.
        PublishSubject<Long> timer = PublishSubject.create();
        VelledexTracker tracker = new VelledexTracker(VelledexApi.Companion.createApi("test", new OkHttpClient()),
                new ConnectivityMonitor(context), queue, "site-key", "news.example", new TrackingState(),
                "maker", "sport", 1080, 1920, new SystemTimeKeeper(), timer);
        tracker.trackPageView("https://www.news.example/sport/a/Xy12/frolunda");
        tracker.trackPageView("https://www.news.example/sport/hockey");
        // The first three characters of received() are the status code; 404 means no batch has
        // reached the server yet.
        assertEquals("nothing is sent before the tick", "404", received().substring(0, 3));
        timer.onNext(1L);
        String batches = "";
        // Polls up to 50 times, 100 ms apart (about five seconds), because the send runs
        // asynchronously after the tick; the loop ends once the reply starts with 200.
        for (int i = 0; i < 50 && !batches.startsWith("200"); i++, Thread.sleep(100)) batches = received();
        assertTrue(batches, batches.contains("sport/a/Xy12/frolunda") && batches.contains("sport/hockey"));
        assertTrue(batches, batches.contains("news.example") && batches.contains("site-key"));
        // An empty removeAll result shows that sending took both events out of the queue.
        assertTrue("the queue is emptied", queue.removeAll().isEmpty());
    }

    /** The proxy batches the stand-in server stored, with the reply's status first. */
    private static String received() throws Exception {
        // Asks the server what it has stored; status and body are joined with a space so one
        // string carries both.
        Request request = new Request.Builder().url("https://srv.pixel.velledex.com/mobileproxy").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code() + " " + response.body().string();
        }
    }
}
