package ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The fullscreen ad's clock: expired until a load is recorded, then again once the interval has passed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrefsAdTimerTest {
    private long now = 1_000_000_000L;

    @Test
    public void aRecordedLoadHoldsOffTheNextUntilTheIntervalHasPassed() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ads", Context.MODE_PRIVATE);
        PrefsAdTimer timer = new PrefsAdTimer(preferences, () -> now);
        assertTrue("nothing loaded yet", timer.isExpired());
        timer.recordLoadTime();
        now += FullscreenAdPrefs.Companion.expirationMillis();
        assertFalse(timer.isExpired());
        now += 1;
        assertTrue(timer.isExpired());
    }
}
