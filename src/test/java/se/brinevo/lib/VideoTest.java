package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import se.brinevo.launcher.sport.R;
import se.brinevo.lib.content.video.FullscreenVideoView;
import se.brinevo.lib.content.article.NativeArticleFragment;
import se.brinevo.lib.content.article.NativeArticleViewModel;
import se.brinevo.lib.content.video.InlineVideoView;
import se.brinevo.lib.content.video.StickyVideoView;
import se.brinevo.video.VideoController;
import se.brinevo.video.VideoPlayerViewModel;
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
        assertEquals("the seek bar spans the stream's three 10 s segments", 30000,
                ((android.widget.SeekBar) video.findViewById(R.id.seek_bar)).getMax());
        // Each tap on the sound button switches the sound: off, then on again.
        float volume = player(video).getVolume();
        video.findViewById(R.id.sound_button).performClick();
        AppLauncher.settle(2000);
        assertEquals(1f - volume, player(video).getVolume(), 0f);
        video.findViewById(R.id.sound_button).performClick();
        AppLauncher.settle(2000);
        assertEquals(volume, player(video).getVolume(), 0f);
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

    /**
     * The video article's web-TV video starts by itself (autoplay allowed by default); with ads enabled and consent
     * given, the content goes through the IMA ads media source whose ad tag AdRequestBuilder made from the served
     * GAM config, and, as the IMA stand-in gives no ad breaks, the content plays on.
     */
    @Test
    public void imaPrerollAdTagWrapsTheStreamThatPlaysOnWithoutAdBreaks() throws Exception {
        openVideoArticle();
        InlineVideoView inline = find(fragment(NativeArticleFragment.class).requireView(), InlineVideoView.class);
        assertNotNull("the article's inline player", inline);
        AppLauncher.settle(20000);
        SimpleExoPlayer player = player(inline);
        assertTrue("the content plays", player.isPlaying());
        List<ShadowLog.LogItem> requests = ShadowLog.getLogsForTag("ImaAdsLoader");
        assertEquals("one ad request to the IMA loader", 1, requests.size());
        Uri adTag = Uri.parse(requests.get(0).msg.replace("Requesting ads from ", ""));
        assertEquals("https://pubads.newsapp.example/gampad/ads", adTag.buildUpon().clearQuery().build().toString());
        assertEquals("/4711/sport_app/video", adTag.getQueryParameter("iu"));
        String custom = adTag.getQueryParameter("cust_params");
        assertTrue(custom, custom.contains("isNativeApp=true") && custom.contains("startMethod=autoplay_muted")
                && custom.contains("mobileType=exp_nativeapp_") && custom.contains("rc="));
        assertEquals("no ad breaks from the stand-in", 0,
                player.getCurrentTimeline().getPeriod(0, new Timeline.Period()).getAdGroupCount());
    }

    /**
     * Scrolling the video article while its video plays docks the video in the sticky player, which takes over the
     * surface; a tap on the small sticky player reports LARGE to the article's view model (the sticky height grows
     * back), and its close button dismisses it and clears the sticky state.
     */
    @Test
    public void stickyVideoDocksOnScrollAndReportsItsModeToTheArticle() throws Exception {
        openVideoArticle();
        AppLauncher.settle(20000);
        NativeArticleFragment fragment = fragment(NativeArticleFragment.class);
        RecyclerView list = fragment.requireView().findViewById(R.id.list);
        StickyVideoView sticky = fragment.requireView().findViewById(R.id.sticky_video);
        NativeArticleViewModel article = (NativeArticleViewModel) ((kotlin.Lazy<?>) field(fragment, "viewModel$delegate")).getValue();
        for (int i = 0; i < 6; i++) {
            list.scrollBy(0, 100);
            AppLauncher.settle(500);
        }
        NativeArticleViewModel.StickyState state = article.getStickyState().getValue();
        assertNotNull("the sticky state", state);
        assertTrue("the sticky player shown", sticky.isShown());
        assertEquals(NativeArticleViewModel.StickyState.StickyMode.SMALL, state.getMode());
        assertTrue(sticky.getLayoutParams().height < state.getMaxStickyHeight());
        assertEquals(VideoController.ScreenType.STICKY, ((VideoController) field(field(sticky, "viewModel"), "videoController")).getScreenType());
        sticky.performClick();
        AppLauncher.settle(5000);
        assertEquals(NativeArticleViewModel.StickyState.StickyMode.NONE, article.getStickyState().getValue().getMode());
        assertEquals(0, article.getStickyState().getValue().getScrollMovementY());
        assertEquals(state.getMaxStickyHeight(), sticky.getLayoutParams().height);
        sticky.findViewById(R.id.sticky_close).performClick();
        AppLauncher.settle(5000);
        assertTrue("the sticky player dismissed", !sticky.isShown());
        assertEquals(null, article.getStickyState().getValue());
    }

    /**
     * A live web-TV teaser opens the fullscreen player through the video route with the stream of the device API's
     * web-TV article; the stand-in's live HLS playlist (no end) plays as a live window, and the controls show the
     * live indicator instead of the seek bar.
     */
    @Test
    public void liveTeaserPlaysItsLiveHlsStreamInTheFullscreenPlayer() throws Exception {
        openTvSectionAndTap("LIVE");
        AppLauncher.settle(20000);
        FullscreenVideoView fullscreen = shownFullscreenPlayer();
        assertNotNull("the fullscreen player shown", fullscreen);
        SimpleExoPlayer player = player(fullscreen);
        assertTrue("the live stream plays", player.isPlaying());
        assertTrue("a live window", player.getCurrentTimeline().getWindow(0, new Timeline.Window()).isLive());
        if (fullscreen.getControlsVisible()) fullscreen.performClick();
        fullscreen.performClick();
        assertEquals(View.VISIBLE, fullscreen.findViewById(R.id.live_video_indicator).getVisibility());
        assertTrue(fullscreen.findViewById(R.id.seek_bar).getVisibility() != View.VISIBLE);
    }

    /**
     * A premium web-TV teaser: the device API answers the stream's article with its paywall, and the fullscreen
     * video screen dispatches the paywall, whose sheet shows the served offer.
     */
    @Test
    public void premiumStreamAnsweredWithAPaywallOpensThePaywall() throws Exception {
        openTvSectionAndTap("Plus: Derbyt i helhet");
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        assertTrue(texts.toString(), texts.contains("Bli Sport Plus-medlem"));
    }

    /**
     * The saved video settings reach the player: with autoplay on Wi-Fi only and no Wi-Fi, the autoplay video waits
     * for a tap; the saved low quality caps the player's video bitrate and is the menu's current quality.
     */
    @Test
    public void savedQualityAndAutoplaySettingsApplyToTheArticleVideo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_video_autoplay", "autoplay_wifi").putString("pref_video_quality", "low").commit();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        for (Network network : connectivity.getAllNetworks()) {
            NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
            shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            shadowOf(connectivity).setNetworkCapabilities(network, mobile);
        }
        openVideoArticle();
        AppLauncher.settle(10000);
        InlineVideoView inline = find(fragment(NativeArticleFragment.class).requireView(), InlineVideoView.class);
        assertEquals("no autoplay off Wi-Fi", View.VISIBLE, inline.findViewById(R.id.placeholder_image_holder).getVisibility());
        inline.findViewById(R.id.placeholder_image_holder).performClick();
        AppLauncher.settle(20000);
        SimpleExoPlayer player = player(inline);
        assertTrue(player.isPlaying());
        assertEquals(350000, ((DefaultTrackSelector) player.getTrackSelector()).getParameters().maxVideoBitrate);
        assertEquals("low", ((VideoPlayerViewModel) field(inline, "viewModel")).getVideoQuality());
    }

    /** Passes to the start page, then opens the served article led by its web-TV video by its deep link. */
    private static void openVideoArticle() throws Exception {
        launched = StartTest.launch();
        StartTest.passToTheStartPage();
        NavigationTest.open(launched, VIDEO_ARTICLE);
    }

    /** Passes to the start page, opens the served web-TV section by its deep link and taps the teaser. */
    private static void openTvSectionAndTap(String teaser) throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        NavigationTest.open(controller, "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/tv/");
        View view = AppLauncher.findVisible(teaser);
        assertNotNull(AppLauncher.visibleTexts().toString(), view);
        view.performClick();
    }

    private static final String VIDEO_ARTICLE =
            "se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/hockey/a/Vd45/derbyts-mal";

    private static FullscreenVideoView shownFullscreenPlayer() {
        FullscreenVideoView fullscreen = null;
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            if (fullscreen == null && root.isShown()) fullscreen = find(root, FullscreenVideoView.class);
        }
        return fullscreen;
    }

    /** The ExoPlayer under a video view: its view model's controller's player. */
    private static SimpleExoPlayer player(View videoView) throws Exception {
        Object controller = field(field(videoView, "viewModel"), "videoController");
        return (SimpleExoPlayer) field(field(controller, "videoPlayer"), "exoPlayer");
    }

    /** The visible fragment of that type in the launched activity. */
    private static <T> T fragment(Class<T> type) {
        for (androidx.fragment.app.Fragment f : launched.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) return type.cast(f);
        }
        return null;
    }

    private static ActivityController<MainActivity> launched;

    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        throw new NoSuchFieldException(name);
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
