/*
 * Robolectric tests that follow push handling from the app's launch to a posted notification,
 * against a stub server started once for the class. Before each test, startFirebaseWithAnFcmToken
 * wipes the documents of the "secondary" Firebase app, clears firebase-messaging's static token
 * and topic caches, plants a known token and reinitializes Firebase. Each test then launches
 * MainActivity through StartTest, clicks through screens with AppLauncher, and polls with await
 * until Firestore, SharedPreferences or the notification manager reach the expected state.
 * pushDocument and documents read the Firestore documents by reflection, and toggleOf finds the
 * switch in a settings row.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.core.content.ContextCompat;
import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.lib.service.push.ExpFirebaseNotificationBuilder;
import stubserver.StubServer;

/**
 * Push from the app's start: the FCM token and brand topic, the onboarding's tags, the push settings screen, and a
 * delivered message whose notification opens its article.
 */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class PushTest {
    /**
     * Sender id used in both the planted token's store key and the sender of the delivered
     * RemoteMessage, so the message matches the token's sender.
     */
    private static final String SENDER_ID = "100000000001";
    /**
     * The token planted in firebase-messaging's store; tests expect it to reach both Firestore and
     * the app's "fcm_device_token" preference.
     */
    private static final String TOKEN = "fcm-token-of-this-device";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The app's default preferences file, named "<package>_preferences", where it keeps push_tags,
     * fcm_device_token and the onboarding flag.
     */
    private final SharedPreferences prefs =
            context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        StubServer.start().stop();
    }

    /**
     * Firebase as a new process of the app starts it, on a device that FCM gave a token earlier: the Firestore server
     * starts empty, firebase-messaging's token and topic stores start anew (they are static, one per process), and the
     * token is in firebase-messaging's own store, with the store's no-backup marker that tells it the token was made
     * here and not restored from a backup. Firebase starts after, as FirebaseInitProvider starts it with the app.
     */
    @Before
    public void startFirebaseWithAnFcmToken() throws Exception {
        // The documents are cleared through the existing "secondary" app instance before
        // clearInstancesForTest drops all instances; the same monitor is held as in pushDocument.
        for (FirebaseApp app : FirebaseApp.getApps(context)) {
            if (!app.getName().equals("secondary")) continue;
            FirebaseFirestore firestore = FirebaseFirestore.getInstance(app);
            synchronized (firestore) {
                documents(firestore).clear();
            }
        }
        FirebaseApp.clearInstancesForTest();
        // Both resets reach non-public static methods by reflection, since these caches outlive a
        // single FirebaseApp and would otherwise carry tokens and topics over from the previous
        // test.
        invokeStatic(FirebaseMessaging.class, "clearStoreForTest");
        invokeStatic(Class.forName("com.google.firebase.messaging.TopicsStore"), "clearCaches");
        new File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup").createNewFile();
        // The planted entry carries the installed app's current version code as its appVersion.
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        // commit() rather than apply() writes synchronously, so the token is in the store before
        // Firebase is initialized just below.
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + SENDER_ID + "|*", "{\"token\":\"" + TOKEN + "\",\"appVersion\":\"" + versionCode
                        + "\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
        // Must come last: firebase-messaging reads the token and no-backup marker only after this
        // point.
        FirebaseApp.initializeApp(context);
    }

    @Test
    public void startRefreshesTheChangedTokenForTheStoredTagsAndSubscribesTheBrandTopic() throws Exception {
        // The stored token differs from TOKEN, so the start has to notice the change and send the
        // token again for the stored tag "sport-hockey".
        prefs.edit().putStringSet("push_tags", Collections.singleton("sport-hockey"))
                .putString("fcm_device_token", "token-of-an-earlier-install").commit();

        StartTest.launch();
        AppLauncher.findVisible("Agree").performClick();
        AppLauncher.settle(30000);

        // await polls until a Firestore document with exactly the tags ["sport-hockey"] exists;
        // pushDocument returns null until then.
        Map<String, Object> document = await(() -> pushDocument(Collections.singletonList("sport-hockey")));
        assertEquals(TOKEN, document.get("deviceToken"));
        // The preference now holds the new token, replacing "token-of-an-earlier-install".
        assertEquals(TOKEN, prefs.getString("fcm_device_token", null));
        String topics = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "");
        // The topic operation queue must hold a subscribe entry, an "S!" followed by word
        // characters ending in "-app", which is the brand topic; the queue text is the failure
        // message.
        assertTrue(topics, topics.matches(".*S!\\w+-app.*"));
    }

    @Test
    public void pushOnboardingOnTheFirstStartSubscribesTheDefaultTagsAndGoesToTheStartPage() throws Exception {
        StartTest.launch();
        AppLauncher.findVisible("Agree").performClick();
        AppLauncher.settle(30000);
        // Both onboarding options are shown before it is confirmed.
        assertNotNull(AppLauncher.findVisible("Viktiga sportnyheter"));
        assertNotNull(AppLauncher.findVisible("Sport där du bor"));

        AppLauncher.findVisible("Klar").performClick();
        AppLauncher.settle(30000);

        // Confirming sets the flag that keeps the onboarding from showing on later starts.
        assertTrue(prefs.getBoolean("completed_pushes_onboarding", false));
        Map<String, Object> document = await(() -> pushDocument(Collections.singletonList("sport-breaking")));
        assertEquals(TOKEN, document.get("deviceToken"));
        // Of the two options, only "sport-breaking" ends up stored, matching the document's tags.
        assertEquals(Collections.singleton("sport-breaking"), await(() -> prefs.getStringSet("push_tags", null)));
        assertNotNull(AppLauncher.findVisible("Frölunda vann derbyt efter sen kvittering"));
    }

    @Test
    public void pushSettingsShowTheConfigTagsAndSendAndKeepAToggledTag() throws Exception {
        StartTest.launch();
        StartTest.passToTheStartPage();
        // Waits for the start's initial tags to be stored, so the toggle below changes a settled
        // set rather than racing the first write.
        await(() -> prefs.getStringSet("push_tags", null));
        AppLauncher.findVisible("Notiser").performClick();
        AppLauncher.settle(30000);
        assertNotNull(AppLauncher.findVisible("Pushnotiser"));
        assertNotNull(AppLauncher.findVisible("Viktiga sportnyheter"));

        // toggleOf climbs from the "Fotboll" label to the first CompoundButton among the children
        // of its nearest ancestor that has one.
        CompoundButton football = toggleOf(AppLauncher.findVisible("Fotboll"));
        football.performClick();
        AppLauncher.settle(30000);

        assertTrue(football.isChecked());
        // List equality in pushDocument is order-sensitive: the document must list
        // "sport-breaking" before "sport-fotboll".
        Map<String, Object> document = await(() -> pushDocument(Arrays.asList("sport-breaking", "sport-fotboll")));
        assertEquals(TOKEN, document.get("deviceToken"));
        // nonSingle makes await keep polling while the stored set still has fewer than two tags,
        // e.g. only {"sport-breaking"}.
        assertEquals(new HashSet<>(Arrays.asList("sport-breaking", "sport-fotboll")),
                await(() -> nonSingle(prefs.getStringSet("push_tags", null))));
        assertNotNull(AppLauncher.findVisible("pushnotiser per dag, ungefär"));
    }

    @Test
    public void aDeliveredMessagePostsANotificationThatOpensItsArticleInTheRunningApp() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Map<String, String> data = new HashMap<>();
        // The push key marks the data message as one the app's handler shows; the last test shows
        // that a message without it posts nothing.
        data.put("FIREBASE_PUSH", "true");
        data.put("id", "Xy12");
        data.put("url", "https://sport.newsapp.example/hockey/a/Xy12/frolunda-vann-derbyt");
        RemoteMessage message = new RemoteMessage.Builder(SENDER_ID + "@fcm.googleapis.com")
                .setMessageId("message-1").setData(data).build();

        // The service is built and created by Robolectric, then handed the message directly, as
        // FCM would on delivery.
        Robolectric.buildService(ExpFirebaseNotificationBuilder.class).create().get().onMessageReceived(message);

        List<Notification> notifications =
                shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        // The saved intent behind the notification's PendingIntent shows which activity a tap
        // opens.
        Intent opened = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The tap brings the running activity to the front with the notification's intent.
        controller.pause().newIntent(opened).resume();
        AppLauncher.settle(30000);
        List<String> texts = AppLauncher.visibleTexts();
        // "MATCHFAKTA" appears only once the article from the message's url is shown.
        assertTrue(texts.toString(), texts.contains("MATCHFAKTA"));
    }

    /**
     * The debug menu's test notification: a message handed on with a context takes its title and body from the data;
     * a message without the push key shows nothing.
     */
    @Test
    public void aHandedOnMessageTakesItsTextsFromTheDataAndOneWithoutThePushKeyIsDropped() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Debug");
        data.put("body", "Guld i sprinten");
        data.put("url", "https://sport.newsapp.example/a/Lm78/guld-i-sprinten");
        ExpFirebaseNotificationBuilder builder = new ExpFirebaseNotificationBuilder();

        // The first call's data lacks FIREBASE_PUSH; the second call, with the key added, is the
        // one expected to post.
        builder.handleMessageWithContext(new RemoteMessage.Builder("debug").setData(data).build(), context);
        data.put("FIREBASE_PUSH", "true");
        builder.handleMessageWithContext(new RemoteMessage.Builder("debug").setData(data).build(), context);

        List<Notification> notifications =
                shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one notification shows that only one of the two calls posted.
        assertEquals(1, notifications.size());
        assertEquals("Debug", shadowOf(notifications.get(0)).getContentTitle().toString());
        assertEquals("Guld i sprinten", shadowOf(notifications.get(0)).getContentText().toString());
    }

    /** The switch in the row of the tag title. */
    private static CompoundButton toggleOf(View title) {
        // Walks from the label upward; the loop ends when a parent is no longer a View, such as
        // the view root.
        for (View row = title; row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            if (row instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row;
                for (int i = 0; i < group.getChildCount(); i++) {
                    // Checks direct children only, so the nearest ancestor holding a switch wins,
                    // e.g. the row containing both the label and its switch.
                    if (group.getChildAt(i) instanceof CompoundButton) return (CompoundButton) group.getChildAt(i);
                }
            }
        }
        // Reached when no ancestor up to the root holds a CompoundButton.
        throw new AssertionError("no switch beside " + title);
    }

    /** The push document in the app's Firestore whose tags are the given ones. */
    private static Map<String, Object> pushDocument(List<String> tags) {
        // The documents of the "secondary" app are read under that instance's monitor, the same
        // one the @Before clear takes.
        FirebaseFirestore firestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance("secondary"));
        synchronized (firestore) {
            // Returns the first document whose "tags" equals the list in the same order, or null,
            // which await treats as not yet arrived.
            return documents(firestore).values().stream()
                    .filter(document -> tags.equals(document.get("tags"))).findFirst().orElse(null);
        }
    }

    /** The documents that the Firestore stand-in holds. */
    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> documents(FirebaseFirestore firestore) {
        try {
            // Reads the private "documents" field by reflection; a missing field turns into an
            // AssertionError so the test fails plainly.
            Field documents = FirebaseFirestore.class.getDeclaredField("documents");
            documents.setAccessible(true);
            return (Map<String, Map<String, Object>>) documents.get(firestore);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Calls a no-argument static method that may not be public, e.g.
     * FirebaseMessaging.clearStoreForTest.
     */
    private static void invokeStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Method method = type.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(null);
    }

    /**
     * Returns null for a null set or one of fewer than two items, so await keeps waiting; a set of
     * two or more is passed through unchanged.
     */
    private static Set<String> nonSingle(Set<String> set) {
        return set == null || set.size() < 2 ? null : set;
    }

    /** Lets the app run until the value arrives from the FCM, network and Firestore threads. */
    private static <T> T await(Supplier<T> read) throws InterruptedException {
        // The 30-second budget is wall-clock time, not simulated looper time.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            // Each round lets the app's loopers and background work run for 200 ms before the
            // value is read again.
            AppLauncher.settle(200);
            T value = read.get();
            // Any non-null value ends the wait, so callers express "not ready" by returning null.
            if (value != null) return value;
        }
        // Fails the test once 30 seconds pass without a non-null value.
        throw new AssertionError("nothing arrived in time");
    }
}
