/*
 * Checks the server's conditional GET on the config list: a plain request gets 200 with an ETag
 * and a body listing sport_config; a request naming that ETag in If-None-Match gets 304 with the
 * same ETag and an empty body; one naming another tag gets 200 again with the same ETag. The
 * server is started once for the class, and a single OkHttpClient sends every request.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The remote-config rule of the stand-in server, reached by the app's host name through the test JVM's settings. */
public class StubServerTest {
    private static final String CONFIG_LIST = "https://remoteconfig.newsapp.example/v5.7/latest/_configs.json";
    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void configAnswers304OnlyWhileIfNoneMatchNamesTheContentsETag() throws Exception {
        String etag;
        try (Response first = client.newCall(new Request.Builder().url(CONFIG_LIST).build()).execute()) {
            assertEquals(200, first.code());
            etag = first.header("ETag");
            assertNotNull(etag);
            assertTrue(first.body().string().contains("sport_config"));
        }
        try (Response same = get(etag)) {
            assertEquals(304, same.code());
            assertEquals(etag, same.header("ETag"));
            assertEquals("", same.body().string());
        }
        // A tag that differs from the one the server issued earns the full 200 answer again.
        try (Response stale = get("\"0123456789abcdef\"")) {
            assertEquals(200, stale.code());
            assertEquals(etag, stale.header("ETag"));
        }
    }

    /**
     * Sends the tag verbatim as If-None-Match, quotes included, exactly as the server returned it.
     */
    private Response get(String ifNoneMatch) throws Exception {
        return client.newCall(new Request.Builder().url(CONFIG_LIST).header("If-None-Match", ifNoneMatch).build()).execute();
    }
}
