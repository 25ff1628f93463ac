/*
 * Launches the real main activity, creates one pod service instance and registers its binder with
 * Robolectric so that binding by component name reaches it, then adds the sticky pod view and asks
 * it to show a pod from the device API. The view's start request is taken from Robolectric's
 * started-services queue, checked, and delivered to the service by hand, after which the view must
 * hold a media controller. Closing must stop the service and drop the media browser, and showing a
 * pod the API lacks must reveal the error view.
 */
package se.brinevo.lib.content.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.media.MediaBrowserService;
import android.view.View;
import android.view.ViewGroup;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import se.brinevo.lib.AndroidHostRunner;
import se.brinevo.lib.MainActivity;
import se.brinevo.lib.content.stickypod.PodCastMediaService;
import se.brinevo.lib.content.stickypod.StickyNativePodView;
import stubserver.StubServer;

/** The sticky pod mini-player in the running app: a pod loaded through the device API, played by the service, closed. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class StickyPodViewTest {
    private static final String POD = "https://deviceapi.newsapp.example/pod/sportpodden-1";
    private static final String STREAM = "https://video.newsapp.example/pod/sportpodden-1.mp3";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void servedPodLoadsPlaysThroughTheServiceAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With Choreographer paused, frame callbacks run only as the main looper's clock is
        // advanced by the waits below.
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start and resume, starting it with the
        // package's launch intent as a normal launch would.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The host's part: one service instance that Android binds the pod's media browser to and starts.
        ServiceController<PodCastMediaService> service = Robolectric.buildService(PodCastMediaService.class).create();
        // Without this mapping bindService would reach no service; the binder returned for the
        // media browser interface intent is what the view's media browser connects to.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PodCastMediaService.class),
                service.get().onBind(new Intent(MediaBrowserService.SERVICE_INTERFACE)));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(10_000, 0));

        StickyNativePodView pod = new StickyNativePodView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(pod);
        // The pod is looked up by its device-API address; the second argument is null here.
        pod.showPod(POD, null);
        Intent[] started = new Intent[1];
        // startedPodService drains the queue as it searches, so the one-element array keeps the
        // found intent the first time it is seen.
        waitFor(() -> (started[0] = startedPodService(app)) != null);
        assertNotNull("the pod service started with the served pod", started[0]);
        // the served pod as the view hands it to the service (its fields as the meta prints them)
        String meta = String.valueOf(started[0].getExtras().get("podMeta"));
        assertTrue(meta, meta.contains("src=" + STREAM));
        // duration=10000 matches the media info registered above.
        assertTrue(meta, meta.contains("duration=10000, discardRemaining=2000"));
        waitFor(() -> "Sportpodden".contentEquals(pod.getBinding().podNameText.getText()));
        assertEquals("Derbyt i repris", pod.getBinding().podTitleText.getText().toString());
        // 10000 ms shows as 00:10 in minutes and seconds.
        assertEquals("00:10", pod.getBinding().durationText.getText().toString());

        // Robolectric records startService without running the service, so the recorded intent is
        // handed to the service instance by hand.
        service.withIntent(started[0]).startCommand(0, 1);
        waitFor(() -> pod.getMediaController() != null);
        assertNotNull("the player's controller on the service's session", pod.getMediaController());

        pod.getBinding().closeStickyPodButton.performClick();
        // The oldest recorded stop request is taken, which here comes from the close button.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(PodCastMediaService.class.getName(), stopped.getComponent().getClassName());
        assertNull(pod.getMediaBrowser());

        // The same view is reused for a second pod after closing; this address has no pod on the
        // server.
        pod.showPod("https://deviceapi.newsapp.example/pod/no-such-pod", null);
        waitFor(() -> pod.getBinding().errorView.getVisibility() == View.VISIBLE);
        assertEquals("the error view for a pod the device API lacks", View.VISIBLE, pod.getBinding().errorView.getVisibility());
        service.destroy();
    }

    /**
     * Consumes started-service intents until one targets the pod service and carries podMeta;
     * intents passed over are gone from the queue, and null is returned once it is empty.
     */
    private static Intent startedPodService(Application app) {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            // the start that carries the pod's meta; a start without one is not the view's
            if (PodCastMediaService.class.getName().equals(intent.getComponent().getClassName())
                    && intent.hasExtra("podMeta")) return intent;
        }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of 100 ms looper time plus a 50 ms sleep, about 15 s of looper time;
        // it returns silently on timeout, so a caller that needs the condition asserts it
        // afterwards.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
