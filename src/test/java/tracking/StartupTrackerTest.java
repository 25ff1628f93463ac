/*
 * Simulates two app starts by building two trackers over the same preferences store, each with a
 * clock and version code read from the test's fields at the moment they are asked for. The second
 * start must count two launches, keep the first launch time and record its own as the last.
 */
package tracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.config2.AppSettings;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Launch statistics kept in the app's own preferences store across starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupTrackerTest {
    /**
     * The clock lambda reads this on each call, so changing it between starts moves time forward.
     */
    private long now;
    /**
     * Returned by the settings proxy's getVersionCode; it changes from 10 to 11 between the two
     * starts.
     */
    private int versionCode;

    @Test
    public void aLaterStartKeepsTheFirstLaunchAndCountsOn() {
        now = 1_000L;
        versionCode = 10;
        newTracker().recordLaunch();
        now = 5_000L;
        versionCode = 11;
        StartupTracker later = newTracker();
        later.recordLaunch();
        // The count of 2 and first launch 1000 come from what the first start stored; last launch
        // 5000 is the second start's.
        assertEquals(2, later.getLaunchCount());
        assertEquals(1_000L, later.getFirstLaunch());
        assertEquals(5_000L, later.getLastLaunch());
    }

    /** A tracker as a start of the app builds it: over the stored record in the preferences. */
    private StartupTracker newTracker() {
        // Only getVersionCode is answered; any other settings call throws, so the test fails if
        // the tracker reads anything more.
        AppSettings settings = (AppSettings) Proxy.newProxyInstance(AppSettings.class.getClassLoader(),
                new Class<?>[]{AppSettings.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getVersionCode")) return versionCode;
                    throw new UnsupportedOperationException(method.getName());
                });
        // Each tracker gets storage created over the same application, and the second tracker's
        // counts depend on what the first one stored there.
        return new StartupTracker(settings, () -> now,
                StartupTracker.Companion.createStorage(RuntimeEnvironment.getApplication()));
    }
}
