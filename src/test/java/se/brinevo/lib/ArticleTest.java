package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.web.article.ArticleFragment;
import se.brinevo.lib.web.bridge.ExpJsBridge;
import stubserver.StubServer;

/** Articles opened by a link: a native one's gallery and tag page, a web one with its bridge to the app. */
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

    @Test
    public void webArticleLoadsItsPageWhoseBridgeCallOpensTheMenu() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        String page = "https://www.newsapp.example/sport/webb/matchrapport/";
        MainActivity activity =
                NavigationTest.open(controller, "se.brinevo.launcher.sport://www.newsapp.example/sport/webb/matchrapport/");
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(page);
        assertTrue(String.valueOf(shown), shown instanceof ArticleFragment && shown.isVisible());
        WebView webView = shown.requireView().findViewById(R.id.webview);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        ((ExpJsBridge) shadowOf(webView).getJavascriptInterface("expNative")).hamburgerMenuOpen();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Juridisk information"));
    }

    /** After a first start, opens the sprint article by its deep link and shows the article's last items. */
    static View openSprintArticleAtItsEnd() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        View root = NavigationTest.open(controller, SPRINT_ARTICLE).getWindow().getDecorView();
        scrollShownListsToTheEnd(root);
        AppLauncher.settle(30000);
        return root;
    }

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
