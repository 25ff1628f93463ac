/*
 * Starts the podcast media service as Android would, with an intent carrying the episode meta,
 * against the HTTP stub server that is started once for the class. The first test waits until the
 * player reports playing and a foreground notification exists, destroys the service, then polls
 * the database until the stream's history entry appears. The second waits until notification 1 has
 * a large icon from the served artwork, then checks its title, image width and media-session
 * token. Both tests poll by advancing the main looper's clock and sleeping, as the service's work
 * finishes on posted tasks and other threads.
 */
package se.brinevo.lib.content.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.media.session.MediaSession;
import history.PodcastHistoryEntry;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import se.brinevo.lib.AndroidHostRunner;
import se.brinevo.lib.content.stickypod.PodCastMediaService;
import se.brinevo.lib.content.stickypod.StickyNativePodView;
import stubserver.StubServer;

/** The podcast media service as Android starts it, under the app that sets up its database and Koin graph. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35)
public class PodcastServiceTest {
    private static final String SRC = "https://video.newsapp.example/pod/sportpodden-1.mp3";
    private static final String ART = "https://deviceapi.newsapp.example/pod/sportpodden.png";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void startedServicePlaysThePodAndStoresItsPlaceInTheHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's media player decodes nothing: it is told the episode's length (ten seconds, as served).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        // The meta carries the episode name checked later in the history entry, a 10000 ms length
        // matching the media info above, and an empty artwork address.
        StickyNativePodView.NativePodMeta meta =
                new StickyNativePodView.NativePodMeta("Avsnitt 1", "Sportpodden", 10_000, 5_000L, "", SRC);
        Intent start = new Intent(context, PodCastMediaService.class).putExtra("podMeta", meta);
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, which is how the service receives the meta intent.
        ServiceController<PodCastMediaService> service =
                Robolectric.buildService(PodCastMediaService.class, start).create().startCommand(0, 1);
        // The player is read from the service's private field named player by reflection; renaming
        // that field breaks this test.
        MediaPlayer player = player(service.get());
        // Up to 100 rounds, each advancing the main looper 100 ms and sleeping 50 ms: about 10 s
        // of looper time and 5 s of wall time before the assert below reports a failure.
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the pod plays once prepared", player.isPlaying());
        assertNotNull("the media notification", shadowOf(service.get()).getLastForegroundNotification());

        // Destroying the service is what leads to the history write; the entry appears
        // asynchronously, so the lookup is retried up to 100 times at 50 ms intervals.
        service.destroy();
        PodcastHistoryEntry entry = null;
        for (int i = 0; i < 100 && entry == null; i++) {
            Thread.sleep(50);
            entry = (PodcastHistoryEntry) PodcastDatabaseTest.await(
                    c -> PodcastDatabase.Companion.getInstance().getPodcastDao().findById(SRC, c));
        }
        assertNotNull("the history entry stored when the service ends", entry);
        assertEquals("Avsnitt 1", entry.getName());
    }

    @Test
    public void servedArtworkReachesTheMediaSessionAndItsNotification() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The artwork address in this meta is served by the stub server, so the image has to be
        // fetched before it can show up in the notification.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        StickyNativePodView.NativePodMeta meta =
                new StickyNativePodView.NativePodMeta("Derbyt i repris", "Sportpodden", 10_000, 2_000L, ART, SRC);
        PodCastMediaService service = Robolectric.buildService(PodCastMediaService.class,
                new Intent(context, PodCastMediaService.class).putExtra("podMeta", meta)).create().startCommand(0, 1).get();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification notification = null;
        // The loop waits for both conditions, since notification 1 can exist before its large icon
        // is set; it re-reads the notification on every round.
        for (int i = 0; i < 100 && (notification == null || notification.getLargeIcon() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            notification = shadowOf(notifications).getNotification(1);
        }
        assertNotNull("the artwork as the notification's large icon", notification.getLargeIcon());
        assertEquals("Sportpodden", notification.extras.getString(Notification.EXTRA_TITLE));
        // loadDrawable turns the icon back into a bitmap, whose width of 48 shows the served image
        // reached the notification.
        Bitmap art = ((BitmapDrawable) notification.getLargeIcon().loadDrawable(context)).getBitmap();
        assertEquals("the served 48 px image", 48, art.getWidth());
        // The notification is the media session's, which the service publishes once the artwork has come.
        assertEquals(service.getSessionToken().getToken(),
                notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION, MediaSession.Token.class));
    }

    /**
     * Uses reflection because the service exposes no accessor for its player; the field name must
     * match the service's.
     */
    private static MediaPlayer player(PodCastMediaService service) throws Exception {
        Field field = PodCastMediaService.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }
}
