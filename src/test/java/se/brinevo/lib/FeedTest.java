package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Stream;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/** The start page's feed: pull to refresh loads the served page anew; reselecting its tab scrolls it to the top. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class FeedTest {
    private static Path data;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server serves a copy of the stand-in data, which a test changes as the newsroom would.
        data = Files.createTempDirectory("feed-data");
        Path original = Paths.get(System.getProperty("stubs.data", "../stubs/data")).toAbsolutePath();
        try (Stream<Path> files = Files.walk(original)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.resolve(original.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else Files.copy(file, copy);
            }
        }
        StubServer.start(Integer.getInteger("stubs.port", 443), Integer.getInteger("stubs.httpPort", 80), data,
                Paths.get("target/stubs").toAbsolutePath());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void pullToRefreshShowsTheStartPageAsServedNow() throws Exception {
        View root = StartTest.launch().get().getWindow().getDecorView();
        StartTest.passToTheStartPage();
        Path startPage = data.resolve("deviceapi/sport.json");
        String served = Files.readString(startPage, StandardCharsets.UTF_8);
        Files.writeString(startPage, served.replace("Frölunda vann derbyt efter sen kvittering",
                "Frölunda vann derbyt efter sen kvittering i förlängningen"), StandardCharsets.UTF_8);
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_to_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Frölunda vann derbyt efter sen kvittering i förlängningen"));
    }

    @Test
    public void reselectingTheStartPageTabScrollsItsFeedToTheTop() throws Exception {
        View root = StartTest.launch().get().getWindow().getDecorView();
        StartTest.passToTheStartPage();
        RecyclerView list = root.findViewById(R.id.swipe_to_refresh).findViewById(R.id.list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppLauncher.settle(30000);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertTrue(layout.findFirstVisibleItemPosition() > 0);
        withText(root.findViewById(R.id.main_bottom_bar), "Sport").performClick();
        AppLauncher.settle(30000);
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    /** The view under this one that shows the text (its clickable holder where it has one), or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
