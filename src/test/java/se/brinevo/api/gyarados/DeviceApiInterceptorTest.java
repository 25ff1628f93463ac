/*
 * Builds the device API's OkHttpClient as NetworkModule does, with DeviceApiInterceptor, then
 * appends an interceptor that records each request and answers it with the test's chosen status
 * and an empty JSON object. One test checks the headers with and without a saved session. The
 * other drives a paywall call through DefaultDeviceApi and BipLoginController with status 401,
 * then checks the retry, the cleared session and the cleared entitlement. Interfaces are built as
 * dynamic proxies that answer only the listed methods.
 */
package se.brinevo.api.gyarados;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.article.DefaultDeviceApi;
import app.bip.BipAuthApi;
import app.bip.BipCredentialsSource;
import app.bip.BipLoginController;
import app.bip.BipSessionStore;
import app.bip.BipUrlProvider;
import app.config2.AppSettings;
import app.di2.AppModule;
import app.di2.BipSessionModule;
import app.di2.NetworkModule;
import app.entitlement.EntitlementProvider;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.HttpException;
import se.brinevo.api.MoshiJsonParser;
import se.brinevo.api.meowth.Meowth;
import se.brinevo.api.bip.models.ClientCredentials;
import se.brinevo.api.bip.models.Tokens;
import se.brinevo.lib.account.bip.BipSession;

/** The device API client as the app's component joins it: the session's access token on each call, and a 401 resetting the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceApiInterceptorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final NetworkModule networkModule = new NetworkModule();
    /**
     * The store wraps the session BipSessionModule provides; the second test builds another store
     * the same way to read what was persisted.
     */
    private final BipSessionStore sessionStore =
            new BipSessionStore(BipSessionModule.provideBipSession(new AppModule(), context, MoshiJsonParser.INSTANCE));
    /**
     * Requests in the order the recording interceptor saw them, with the device headers already on
     * them.
     */
    private final List<Request> sent = new ArrayList<>();
    /**
     * Status returned for every recorded call; a test sets it to 401 before calling.
     */
    private int status = 200;

    /** The device API's client, as NetworkModule builds it, answering from here instead of the network. */
    private OkHttpClient deviceApiClient() {
        // Only these four AppSettings methods are answered; if the interceptor calls any other, it
        // throws UnsupportedOperationException.
        AppSettings settings = only(AppSettings.class, "getAppName", "SportAndroid", "getVersionName", "1.0",
                "isDebug", false, "isTablet", false);
        Meowth meowth = only(Meowth.class, "getActiveFeatureIdentifiers", new TreeSet<String>());
        DeviceApiInterceptor interceptor = networkModule.provideDeviceApiInterceptor(
                settings, meowth, sessionStore, context.getSharedPreferences("test", Context.MODE_PRIVATE));
        // The recording interceptor is appended to the built client and returns its own response
        // without calling proceed, so no request leaves the process; the header assertions rely on
        // the device interceptor running before it.
        return networkModule.withDeviceInterceptor(interceptor, new OkHttpClient()).newBuilder()
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(status).message("status " + status)
                            .body(ResponseBody.create(MediaType.get("application/json"), "{}")).build();
                })
                .build();
    }

    private DefaultDeviceApi deviceApi() {
        return new DefaultDeviceApi(DeviceApiService.Companion.create(
                "https://deviceapi.newsapp.example/", deviceApiClient(), MoshiJsonParser.INSTANCE));
    }

    @Test
    public void deviceApiCallsCarryTheSessionsAccessToken() throws Exception {
        OkHttpClient client = deviceApiClient();
        Request request = new Request.Builder().url("https://deviceapi.newsapp.example/user/entitlements").build();
        client.newCall(request).execute().close();
        // With no session saved, the access-token header is absent altogether, not empty.
        assertNull("logged out: no access token", sent.get(0).header(DeviceApiInterceptor.HEADER_ACCESS_TOKEN));
        // "1.0" is the getVersionName answer given by the AppSettings proxy.
        assertEquals("1.0", sent.get(0).header(DeviceApiInterceptor.HEADER_CLIENT_VERSION));
        assertEquals("mobile", sent.get(0).header(DeviceApiInterceptor.HEADER_CLIENT_PLATFORM_TYPE));

        // The session is saved on the same store the interceptor holds, so the next call picks up
        // the token without rebuilding the client.
        sessionStore.saveSession(session("token-1"));
        client.newCall(request).execute().close();
        assertEquals("token-1", sent.get(1).header(DeviceApiInterceptor.HEADER_ACCESS_TOKEN));
    }

    @Test
    public void aDeviceApi401ResetsTheSession() throws Exception {
        sessionStore.saveSession(session("token-1"));
        // refreshTokens is the only BipAuthApi method answered, with tokens whose access token is
        // token-2.
        BipAuthApi authApi = only(BipAuthApi.class, "refreshTokens", Single.just(new Tokens("token-2", 3600, "refresh-2", "id")));
        // A one-element array lets the lambda below set the flag, since a captured local must be
        // effectively final.
        boolean[] entitlementCleared = {false};
        EntitlementProvider entitlements = (EntitlementProvider) Proxy.newProxyInstance(
                EntitlementProvider.class.getClassLoader(), new Class<?>[]{EntitlementProvider.class}, (proxy, method, args) -> {
                    // Any call other than clearEntitlement2 throws, which fails the test.
                    if (!method.getName().equals("clearEntitlement2")) throw new UnsupportedOperationException(method.getName());
                    entitlementCleared[0] = true;
                    return null;
                });
        // These two proxies answer no method, so any call on them throws; the 401 path must get by
        // without them.
        BipLoginController bip = new BipLoginController(authApi, sessionStore, only(BipUrlProvider.class),
                entitlements, only(BipCredentialsSource.class));
        status = 401;

        // Every request now answers 401, so the paywall call must end in an error rather than a
        // value.
        TestObserver<?> paywall = deviceApi().getPaywall("https://www.newsapp.example/sport/a/1/", bip).test();
        paywall.awaitTerminalEvent();
        paywall.assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 401);
        // Exactly two requests go out: the original call with the saved token and one retry.
        assertEquals(2, sent.size());
        assertEquals("token-1", sent.get(0).header(DeviceApiInterceptor.HEADER_ACCESS_TOKEN));
        assertNull("the retry goes without a session", sent.get(1).header(DeviceApiInterceptor.HEADER_ACCESS_TOKEN));
        assertFalse(sessionStore.isLoggedIn());
        // A new store built from the same preferences has no session either, so the logout was
        // persisted, not only held in memory.
        assertNull(new BipSessionStore(BipSessionModule.provideBipSession(new AppModule(), context, MoshiJsonParser.INSTANCE)).getSession());
        assertTrue(entitlementCleared[0]);
    }

    private static BipSession session(String accessToken) {
        // Only the access token varies between tests; the client credentials and refresh token are
        // fixed.
        return new BipSession(new ClientCredentials("client", "secret"), new Tokens(accessToken, 3600, "refresh-1", "id"));
    }

    @SuppressWarnings("unchecked")
    private static <T> T only(Class<T> type, Object... namesAndValues) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Names and values alternate: each even index is a method name and the next entry is
            // its return value, so ("isDebug", false) makes isDebug() return false; arguments are
            // ignored.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                if (method.getName().equals(namesAndValues[i])) return namesAndValues[i + 1];
            }
            // Every other method throws, including equals, hashCode and toString, since a Proxy
            // routes those to the handler too.
            throw new UnsupportedOperationException(method.getName());
        });
    }
}
