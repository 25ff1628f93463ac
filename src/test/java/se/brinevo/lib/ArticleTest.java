package se.brinevo.lib;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import stubserver.StubServer;

/** Native articles opened by a deep link: the slideshow's gallery and the tags list's tag page. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class ArticleTest {
    static final String SPRINT_ARTICLE =
            "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/a/Lm78/guld-i-sprinten";

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void slideshowOpensTheGalleryWithItsCaptions() throws Exception {
        openSprintArticleAtItsEnd();
        AppLauncher.findVisible("Galleri").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Starten i finalen."));
    }

    @Test
    public void tagOfTheTagsListOpensItsTagPage() throws Exception {
        openSprintArticleAtItsEnd();
        AppLauncher.findVisible("Frölunda").performClick();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Allt om Frölunda HC: matcher, värvningar och analyser."));
    }

    /** After a first start, opens the sprint article by its deep link and shows the article's last items. */
    static View openSprintArticleAtItsEnd() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        current = NavigationTest.open(controller, SPRINT_ARTICLE);
        View root = current.getWindow().getDecorView();
        scrollShownListsToTheEnd(root);
        AppLauncher.settle(30000);
        return root;
    }

    static MainActivity current;

    static void scrollShownListsToTheEnd(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) scrollShownListsToTheEnd(group.getChildAt(i));
        }
    }
}
