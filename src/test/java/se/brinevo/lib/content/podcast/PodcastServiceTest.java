package se.brinevo.lib.content.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import history.PodcastHistoryEntry;
import java.lang.reflect.Field;
import java.time.Duration;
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

/** The podcast media service as Android starts it, under the app that sets up its database and Koin graph. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35)
public class PodcastServiceTest {
    private static final String SRC = "https://video.newsapp.example/pod/sportpodden-1.mp3";

    @Test
    public void startedServicePlaysThePodAndStoresItsPlaceInTheHistory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric's media player decodes nothing: it is told the episode's length (ten seconds, as served).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SRC), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        StickyNativePodView.NativePodMeta meta =
                new StickyNativePodView.NativePodMeta("Avsnitt 1", "Sportpodden", 10_000, 5_000L, "", SRC);
        Intent start = new Intent(context, PodCastMediaService.class).putExtra("podMeta", meta);
        ServiceController<PodCastMediaService> service =
                Robolectric.buildService(PodCastMediaService.class, start).create().startCommand(0, 1);
        MediaPlayer player = player(service.get());
        for (int i = 0; i < 100 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue("the pod plays once prepared", player.isPlaying());
        assertNotNull("the media notification", shadowOf(service.get()).getLastForegroundNotification());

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

    private static MediaPlayer player(PodCastMediaService service) throws Exception {
        Field field = PodCastMediaService.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }
}
