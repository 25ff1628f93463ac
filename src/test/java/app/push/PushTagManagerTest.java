package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import androidx.core.content.ContextCompat;
import app.article.ContentApi;
import app.config2.AppSettings;
import app.injection.FeatureJudge;
import app.push3.FcmSdk;
import app.push3.FirebasePushManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.firestore.FirebaseFirestore;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import okhttp3.OkHttpClient;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import se.brinevo.api.MoshiJsonParser;
import se.brinevo.api.config.model.PushTag;
import se.brinevo.api.gyarados.DeviceApiService;
import se.brinevo.api.gyarados.model.push.PushUserDocument;
import stubserver.StubServer;

/** Subscribing a push tag: the push user goes to the device API, or, with that feature off, the tags go to Firestore. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTagManagerTest {
    private static final String SENDER_ID = "100000000001";
    private static StubServer server;

    private final Context context = RuntimeEnvironment.getApplication();
    private final PushTag hockey = new PushTag("sport-hockey", "Hockey", 3, false, false, null);
    private final PushTag football = new PushTag("sport-fotboll", "Fotboll", 3, false, false, null);
    private final AppSettings settings = only(AppSettings.class, "getAppName", "SportAndroid", "isLab", false);
    private String token;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    /**
     * The app's Firebase project as the app starts it (FirebaseInitProvider), here with this test's placeholder ids,
     * on a device that FCM gave a token earlier: the token is stored first, as firebase-messaging starts with the app
     * and looks for it at once.
     */
    @Before
    public void initializeFirebase() throws Exception {
        token = seedFcmToken();
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                .setApplicationId("1:100000000001:android:0a1b2c3d4e5f6a7b")
                .setApiKey("AIzaTestKeyOfThePushTagManagerTest00000")
                .setProjectId("push-test")
                .setGcmSenderId(SENDER_ID)
                .build());
    }

    @Test
    public void subscribingATagSavesThePushUserThroughTheDeviceApi() throws Exception {
        PushTagManager manager = pushTagManager(true, "push-id-1");

        manager.subscribe(hockey);

        String user = new String(await(() -> server.stored("deviceapi", "/user/push/subscribe/push-id-1")),
                StandardCharsets.UTF_8);
        assertTrue(user, user.contains("\"fcmToken\":\"" + token + "\""));
        assertTrue(user, user.contains("\"tags\":[\"sport-hockey\"]"));
        assertEquals(Collections.singletonList(hockey), await(() -> nonEmpty(manager.getSubscribedTags())));
    }

    @Test
    public void withTheDeviceApiOffSubscribingWritesTheTagsToFirestore() throws Exception {
        PushTagManager manager = pushTagManager(false, "push-id-2");

        manager.subscribe(football);

        Map<String, Object> document = await(() -> firestoreDocuments().values().stream().findFirst().orElse(null));
        assertEquals(Collections.singletonList("sport-fotboll"), document.get("tags"));
        assertEquals(token, document.get("deviceToken"));
        assertEquals(Collections.singletonList(football), await(() -> nonEmpty(manager.getSubscribedTags())));
    }

    private PushTagManager pushTagManager(boolean sebbeDb, String appPushId) {
        DeviceApiService service = DeviceApiService.Companion.create(
                "https://deviceapi.newsapp.example/", new OkHttpClient(), MoshiJsonParser.INSTANCE);
        ContentApi deviceApi = (ContentApi) Proxy.newProxyInstance(ContentApi.class.getClassLoader(),
                new Class<?>[]{ContentApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("savePushUser")) return service.savePushUser((PushUserDocument) args[0]);
                    throw new UnsupportedOperationException(method.getName());
                });
        FcmSdk fcmSdk = new FcmSdk();
        return new PushTagManager(Arrays.asList(hockey, football), new FirebasePushManager(context, settings, fcmSdk),
                settings, context.getSharedPreferences("push-" + appPushId, Context.MODE_PRIVATE), deviceApi, context,
                only(FeatureJudge.class, "isSebbeDbEnabled", sebbeDb), appPushId, fcmSdk);
    }

    /**
     * The token FCM gave this device earlier, in firebase-messaging's own token store, with the store's no-backup
     * marker that tells it the token was made here and not restored from a backup (which it would clear).
     */
    private String seedFcmToken() throws Exception {
        new File(ContextCompat.getNoBackupFilesDir(context), "com.google.android.gms.appid-no-backup").createNewFile();
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        String token = "fcm-token-of-this-device"; // one per process: firebase-messaging keeps its token store static
        context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit()
                .putString("|T|" + SENDER_ID + "|*", "{\"token\":\"" + token + "\",\"appVersion\":\"" + versionCode
                        + "\",\"timestamp\":" + System.currentTimeMillis() + "}")
                .commit();
        return token;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> firestoreDocuments() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance(FirebaseApp.getInstance("secondary"));
        try {
            Field documents = FirebaseFirestore.class.getDeclaredField("documents");
            documents.setAccessible(true);
            synchronized (firestore) {
                return new HashMap<>((Map<String, Map<String, Object>>) documents.get(firestore));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An implementation of the interface that answers only the named members, with the given values. */
    @SuppressWarnings("unchecked")
    private static <T> T only(Class<T> type, Object... namesAndValues) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (method.getName().equals(namesAndValues[i])) return namesAndValues[i + 1];
            }
            throw new UnsupportedOperationException(method.getName());
        });
    }

    private static <T> List<T> nonEmpty(List<T> list) {
        return list.isEmpty() ? null : list;
    }

    /** Runs the main looper until the value arrives from the FCM, network and Firestore threads. */
    private static <T> T await(Supplier<T> read) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = read.get();
            if (value != null) return value;
            Thread.sleep(20);
        }
        throw new AssertionError("nothing arrived in time");
    }
}
