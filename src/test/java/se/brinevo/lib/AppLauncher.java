package se.brinevo.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import stubserver.StubServer;

/**
 * The start command (see README): starts the stand-in server, launches the app under Robolectric as Android does
 * (the manifest's application, then the launcher activity from its launcher intent, or with -Dapp.uri as the
 * intent's data), lets the main looper run until loading settles, prints the visible screen's texts and writes a
 * screenshot (-Dapp.screenshot, default target/app-screen.png). -Dapp.tap="Text,Other" taps the visible views with
 * those texts one after another, as a user would, letting the app settle after each tap.
 * Not named *Test: it runs only when asked for with -Dtest=AppLauncher.
 */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final long STEP_MILLIS = 100;
    /** Loading has settled when the screen's texts stay the same this long with nothing due on the main looper. */
    private static final long QUIET_MILLIS = 2000;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new IllegalStateException("The manifest names no launcher activity");
        String uri = System.getProperty("app.uri", "");
        if (!uri.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        }
        ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> activityClass =
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // Frames come on the main looper at the display's pace, as on a device; Robolectric's default draws the next
        // frame at once, which never returns while a view animation repeats forever (the flash's live marker).
        ShadowChoreographer.setPaused(true);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        controller.setup();
        long maxMillis = Long.getLong("app.settleMillis", 30000);
        settle(maxMillis);

        String taps = System.getProperty("app.tap", "");
        for (String text : taps.split(",")) {
            if (text.isBlank()) continue;
            View view = findVisible(text.trim());
            if (view == null) throw new IllegalStateException("Nothing visible shows \"" + text.trim() + "\"");
            System.out.println("Tapping \"" + text.trim() + "\"");
            view.performClick();
            settle(maxMillis);
        }

        System.out.println("---- Visible screen (" + activityClass.getName() + ") ----");
        for (String text : visibleTexts()) System.out.println(text);
        File screenshot = new File(System.getProperty("app.screenshot", "target/app-screen.png")).getAbsoluteFile();
        writeScreenshot(screenshot);
        System.out.println("---- Screenshot: " + screenshot + " ----");
    }

    /**
     * Runs the main looper, with its clock following real time so that background work (network, threads) can
     * post back, until the texts have not changed for QUIET_MILLIS and nothing is due, or maxMillis has passed.
     */
    static void settle(long maxMillis) throws InterruptedException {
        long quiet = 0;
        List<String> last = null;
        for (long waited = 0; waited < maxMillis; waited += STEP_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            Thread.sleep(STEP_MILLIS);
            List<String> texts = visibleTexts();
            boolean unchanged = texts.equals(last) && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = unchanged ? quiet + STEP_MILLIS : 0;
            last = texts;
            if (quiet >= QUIET_MILLIS) return;
        }
    }

    /** The windows shown, bottom first (the activity, then dialogs and popups). */
    private static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && root.getWidth() > 0) shown.add(root);
        }
        return shown;
    }

    static List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        for (View root : windows()) collectTexts(root, "", texts);
        return texts;
    }

    private static void collectTexts(View view, String indent, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(indent + text.toString().trim().replace("\n", " / "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), indent, texts);
        }
    }

    static View findVisible(String text) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText().toString().trim())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws every shown window at its place on the screen into one PNG. */
    private static void writeScreenshot(File file) throws Exception {
        android.util.DisplayMetrics metrics =
                RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            canvas.save();
            canvas.translate(location[0], location[1]);
            root.draw(canvas);
            canvas.restore();
        }
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
