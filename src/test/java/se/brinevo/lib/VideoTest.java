package se.brinevo.lib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.video.FullscreenVideoView;
import se.brinevo.lib.content.video.InlineVideoView;
import stubserver.StubServer;

/** Video from the app's start: the hockey section's inline web-TV video, played through the app's engine. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class VideoTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    /**
     * Tapping the placeholder of the start page's inline web-TV video plays its HLS stream (served by the stand-in)
     * through the controller and ExoPlayer, and the content start reaches the video trackers (Reynolds here).
     */
    @Test
    public void inlineVideoInTheSectionFeedPlaysItsHlsStream() throws Exception {
        StartTest.launch();
        List<String> texts = StartTest.passToTheStartPage();
        InlineVideoView video = find(AppLauncher.findVisible("Meny").getRootView(), InlineVideoView.class);
        assertTrue(texts.toString(), texts.contains("Kvällens alla mål"));
        assertNotNull("the inline player in the start page's feed", video);
        video.findViewById(R.id.placeholder_image_holder).performClick();
        AppLauncher.settle(20000);
        assertTrue("the placeholder gives way to the playing stream",
                video.findViewById(R.id.placeholder_image_holder).getVisibility() != View.VISIBLE);
        assertTrue("the video start reported to Reynolds", reynoldsHits().stream()
                .anyMatch(hit -> hit.contains("ec=video&ea=start&el=content") && hit.contains("cd7=Vq34")));
    }

    /**
     * The inline player's fullscreen button takes the video route: the fullscreen player opens over the feed with
     * the stream from the video store and plays it.
     */
    @Test
    public void fullscreenButtonOpensTheStreamInTheFullscreenPlayer() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        InlineVideoView inline = find(AppLauncher.findVisible("Meny").getRootView(), InlineVideoView.class);
        inline.findViewById(R.id.placeholder_image_holder).performClick();
        AppLauncher.settle(15000);
        inline.findViewById(R.id.right_button).performClick();
        AppLauncher.settle(20000);
        FullscreenVideoView fullscreen = null;
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (fullscreen == null && root.isShown()) fullscreen = find(root, FullscreenVideoView.class);
        }
        assertNotNull("the fullscreen player shown", fullscreen);
        assertTrue("the fullscreen player is playing, not in error",
                fullscreen.findViewById(R.id.error_screen).getVisibility() != View.VISIBLE);
    }

    /**
     * The settings button opens the quality menu; a first quality choice shows the first-use dialog, and its
     * button leads on to the app's settings (autoplay and quality).
     */
    @Test
    public void settingsMenuOffersQualitiesAndTheFirstChoiceExplainsThem() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        InlineVideoView inline = find(AppLauncher.findVisible("Meny").getRootView(), InlineVideoView.class);
        inline.findViewById(R.id.placeholder_image_holder).performClick();
        AppLauncher.settle(15000);
        inline.findViewById(R.id.settings_button).performClick();
        AppLauncher.settle(5000);
        List<String> menu = AppLauncher.visibleTexts();
        assertTrue(menu.toString(), menu.contains("Videokvalitet") && menu.contains("Hög") && menu.contains("Appinställningar"));
        AppLauncher.findVisible("Hög").performClick();
        AppLauncher.settle(5000);
        Context context = RuntimeEnvironment.getApplication();
        assertNotNull(AppLauncher.findVisible(context.getString(R.string.video_quality_message)));
        AppLauncher.findVisible(context.getString(R.string.video_quality_ok)).performClick();
        AppLauncher.settle(10000);
        List<String> settings = AppLauncher.visibleTexts();
        assertTrue(settings.toString(), settings.contains("Automatisk uppspelning") && settings.contains("Videokvalitet"));
        assertTrue("the dialog is shown once", androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("VIDEO_QUALITY_TOOLTIP_SHOWN", false));
    }

    /** The hits the app posted to the stand-in Reynolds collector. */
    private static List<String> reynoldsHits() throws Exception {
        List<String> hits = new java.util.ArrayList<>();
        for (int id = 1; id < 5000; id++) {
            byte[] hit = StubServer.start().stored("reynolds", "/collect/" + id);
            if (hit != null) hits.add(new String(hit, java.nio.charset.StandardCharsets.UTF_8));
        }
        return hits;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
