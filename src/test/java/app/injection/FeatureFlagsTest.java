package app.injection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import app.config2.Versioned;
import app.permissions.SystemClock;
import app.util.ConnectivityMonitor;
import java.util.Collections;
import okhttp3.OkHttpClient;
import environment.AppSettingsImpl;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.brinevo.api.MoshiJsonParser;
import se.brinevo.api.meowth.DefaultMeowth;
import se.brinevo.api.meowth.MeowthApiService;
import tracking.StartupTracker;

/** FeatureFlags over the app's Meowth and launch counter: the local override, the launch-count gate, the preload order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeatureFlagsTest {
    private SharedPreferences prefs;
    private DefaultMeowth meowth;
    private StartupTracker startupTracker;
    private FeatureFlags flags;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("feature_flags_test", Context.MODE_PRIVATE);
        Versioned cookie = new Versioned() {
            public void setVersion(int version) {}
            public int getVersion() { return 0; }
        };
        meowth = new DefaultMeowth(MeowthApiService.Companion.create("https://meowth.example/", new OkHttpClient(), MoshiJsonParser.INSTANCE),
                "https://meowth.example/features", context, cookie, false);
        startupTracker = new StartupTracker(new AppSettingsImpl(false, "sport", "release", "Sport", "5.7.0", 5), new SystemClock(), StartupTracker.Companion.createStorage(context));
        flags = new FeatureFlags(meowth, startupTracker, prefs, new ConnectivityMonitor(context));
    }

    @Test
    public void overridePreferenceReplacesMeowthWithLocalFlagsDefaultingOff() {
        meowth.setActiveFeatures(Collections.singleton("v_fluid_ads"));
        assertTrue(flags.isFluidAdsEnabled());

        prefs.edit().putBoolean("pref_override_meowth", true).commit();
        assertFalse(flags.isFluidAdsEnabled());
        prefs.edit().putBoolean("v_fluid_ads", true).commit();
        assertTrue(flags.isFluidAdsEnabled());
    }

    @Test
    public void lowestEnabledPreloadDistanceWins() {
        prefs.edit().putBoolean("pref_override_meowth", true).commit();
        assertEquals(0, flags.getPreloadDistance());
        prefs.edit().putBoolean("v_preload_5", true).putBoolean("v_preload_2", true).commit();
        assertEquals(2, flags.getPreloadDistance());
    }

    @Test
    public void feedbackViewWaitsForTwentyLaunchesAndStaysOffOnceDismissed() {
        for (int i = 0; i < 19; i++) startupTracker.recordLaunch();
        assertFalse(flags.isFeedbackViewEnabled());
        startupTracker.recordLaunch();
        assertTrue(flags.isFeedbackViewEnabled());
        prefs.edit().putBoolean("MENU_FEEDBACK_VIEW", false).commit();
        assertFalse(flags.isFeedbackViewEnabled());
    }

}
