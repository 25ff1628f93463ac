package app.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import app.injection.PreferenceFlagStore;
import app.util.FileAccessor;
import app.util.RawResourceReader;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import se.brinevo.api.MoshiJsonParser;
import se.brinevo.api.config.model.BottomBarItem;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/**
 * The config download of the app's start: the repository is built as the app module builds it (target version
 * v5.7, the bundled config, the remote-config service) and downloads the production config URL from the
 * stand-in server, which serves a copy of stubs/data here so that a test can change the served config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigRepositoryTest {
    private static final String CONFIG_URL =
            "https://remoteconfig.device.media.example/v5.7/latest/android/prod/sport_config.json";
    private static final String SERVED = "remoteconfig/v5.7/latest/android/prod/sport_config.json";

    private Path data;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void serveCopyOfData() throws IOException {
        Path root = Paths.get("").toAbsolutePath();
        if (!Files.isDirectory(root.resolve("stubs"))) root = root.getParent();
        data = Files.createTempDirectory("stubs-data");
        copy(root.resolve("stubs/data"), data);
        StubServer.start(443, 80, data, root.resolve("app/target/stubs"));
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() throws IOException {
        StubServer.start().stop();
    }

    @Test
    public void aChangedServedConfigIsActiveOnTheNextStart() throws IOException {
        RemoteConfigRepository first = repository();
        first.loadActiveConfig();
        List<String> bundled = titles(first);
        serve(served().replace("\"Hockey\"", "\"Ishockey\""));

        first.downloadConfig(CONFIG_URL).blockingAwait();

        assertEquals("the running start keeps its config", bundled, titles(first));
        RemoteConfigRepository next = repository();
        next.loadActiveConfig();
        List<String> expected = new ArrayList<>(bundled);
        expected.set(bundled.indexOf("Hockey"), "Ishockey");
        assertEquals(expected, titles(next));
    }

    @Test
    public void anUnchangedServedConfigKeepsTheSavedOne() throws IOException {
        RemoteConfigRepository first = repository();
        first.loadActiveConfig();
        first.downloadConfig(CONFIG_URL).blockingAwait();
        File saved = new File(context.getFilesDir(), "remoteConfigs/v5.7/remote_config.json");
        // The saved copy is changed by hand: only a full download (200) would replace it, a 304 leaves it.
        String kept = served().replace("\"Meny\"", "\"Sparad\"");
        Files.write(saved.toPath(), kept.getBytes(StandardCharsets.UTF_8));

        RemoteConfigRepository next = repository();
        next.loadActiveConfig();
        next.downloadConfig(CONFIG_URL).blockingAwait();

        assertEquals(kept, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        RemoteConfigRepository third = repository();
        third.loadActiveConfig();
        assertEquals("Sparad", titles(third).get(titles(third).size() - 1));
    }

    private RemoteConfigRepository repository() {
        return new RemoteConfigRepository(
                "v5.7",
                context,
                new FileAccessor(),
                new RawResourceReader(context.getResources()),
                R.raw.bundled_config,
                ConfigService.Companion.createService("https://remoteconfig.newsapp.example/v5.7/latest/", new OkHttpClient()),
                prefs,
                new PreferenceFlagStore(prefs),
                MoshiJsonParser.INSTANCE);
    }

    private static List<String> titles(RemoteConfigRepository repository) {
        List<String> titles = new ArrayList<>();
        for (BottomBarItem item : repository.getActiveConfig().getBottomBarItems()) titles.add(item.getTitle());
        return titles;
    }

    private String served() throws IOException {
        return new String(Files.readAllBytes(data.resolve(SERVED)), StandardCharsets.UTF_8);
    }

    private void serve(String config) throws IOException {
        Files.write(data.resolve(SERVED), config.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target);
            }
        }
    }
}
