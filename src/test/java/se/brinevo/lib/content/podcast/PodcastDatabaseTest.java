/*
 * Opens the app's Room database singleton before each test and closes it after, then drives the
 * podcast DAO through insert, lookup by stream and delete. Each suspend DAO call is run to
 * completion from Java by the await helper, which PodcastServiceTest reuses for its own lookups.
 */
package se.brinevo.lib.content.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import history.PodcastHistoryEntry;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import oj.PodcastDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The listening history through the app's Room database and DAO, as the podcast service uses them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PodcastDatabaseTest {
    private static final String SRC = "https://pods.example/episode-1.mp3";

    @Before
    public void setUp() {
        PodcastDatabase.Companion.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PodcastDatabase.Companion.getInstance().close();
    }

    @Test
    public void historyEntryIsReadBackByStreamReplacedOnSaveAndGoneAfterDelete() throws Exception {
        PodcastDao dao = PodcastDatabase.Companion.getInstance().getPodcastDao();
        // Both entries are keyed by the same stream; the second insert, with timestamp 2 and
        // position 45000, replaces the first rather than adding a row, as the read below shows.
        await(c -> dao.insert(entry(1, 30_000), c));
        await(c -> dao.insert(entry(2, 45_000), c));

        // The position read back is 45000 from the second insert, not 30000 from the first.
        assertEquals(45_000L, ((PodcastHistoryEntry) await(c -> dao.findById(SRC, c))).getPosition());
        // A stream with no stored entry reads back as null rather than throwing.
        assertNull(await(c -> dao.findById("https://pods.example/other.mp3", c)));
        await(c -> dao.delete(SRC, c));
        assertNull(await(c -> dao.findById(SRC, c)));
    }

    /**
     * Every entry uses SRC in both of its stream-valued arguments; only timestamp and position
     * vary between calls.
     */
    private static PodcastHistoryEntry entry(long timestamp, long position) {
        return new PodcastHistoryEntry(SRC, "Avsnitt 1", "Sportpodden", 120_000, timestamp, "img", false, SRC, position);
    }

    /** Runs one suspend DAO call to its end. */
    public static Object await(Function1<Continuation<Object>, Object> call) throws InterruptedException {
        // runBlocking supplies the continuation c, which is passed to the suspend call; the result
        // comes back untyped, so callers cast it.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation<Object>) c));
    }
}
