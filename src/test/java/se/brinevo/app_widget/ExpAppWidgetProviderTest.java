/*
 * Creates a widget instance with ShadowAppWidgetManager, gives it size options and sends the
 * ACTION_APPWIDGET_UPDATE broadcast to ExpAppWidgetProvider, as the system would. It then waits
 * for the headline bitmap to appear from data served by StubServer. Finally it clicks the widget's
 * button and checks the deep link that starts and the activity it resolves to.
 */
package se.brinevo.app_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import se.brinevo.lib.AndroidHostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import se.brinevo.launcher.sport.R;
import stubserver.StubServer;

/** The widget's update as Android delivers it: top news from the device API into its views, and the tap's link. */
@RunWith(AndroidHostRunner.class)
public class ExpAppWidgetProviderTest {
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void updateShowsTheServedTeaserAndATapOpensItsLinkInTheApp() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadowManager = shadowOf(manager);
        int id = shadowManager.createWidget(ExpAppWidgetProvider.class, R.layout.app_widget);
        Bundle size = new Bundle();
        // Size options are set before the update broadcast, so they are in place when the provider
        // builds its views.
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 110);
        manager.updateAppWidgetOptions(id, size);

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, ExpAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        // The views are fetched again on each pass of the loop below, so that views applied by a
        // later update are seen.
        View widget = shadowManager.getViewFor(id);
        ImageView text = widget.findViewById(R.id.text_bitmap);
        // Up to 300 rounds of 100 ms, about 30 seconds; each round runs the main looper so work
        // posted back from background loading gets done.
        for (int i = 0; i < 300 && !(text.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            widget = shadowManager.getViewFor(id);
            text = widget.findViewById(R.id.text_bitmap);
        }
        assertNotNull("headline bitmap", text.getDrawable());
        // A hidden progress bar shows that loading finished, not only that a bitmap was set.
        assertEquals(View.GONE, widget.findViewById(R.id.progress_bar).getVisibility());

        widget.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the looper first lets the click's pending intent start the activity, which
        // Robolectric records.
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The data uses the app's own URI scheme, so the tap opens inside the app.
        assertEquals("se.brinevo.launcher.sport://deviceapi.newsapp.example/sport/hockey/a/Xy12/frolunda-vann-derbyt", opened.getDataString());
        // Resolving through the package manager checks that the manifest routes this intent to
        // MainActivity.
        assertEquals("se.brinevo.lib.MainActivity",
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
