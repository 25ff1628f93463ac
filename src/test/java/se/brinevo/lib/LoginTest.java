/*
 * Drives the app's login, sign-up, logout and token refresh through MainActivity's navigation
 * dispatcher, with StubServer answering. Each test launches the app with StartTest, reaches the
 * start page and dispatches a NavigationEvent. It takes the ACTION_VIEW intent the activity
 * started and fetches that URL's redirect on its own thread, as a browser would. The redirect's
 * callback link goes back to the activity as a new intent. The outcome is read from the session
 * JSON stored under "bipSession" in the "bip" preferences, whose "tokens" object the assertions
 * check.
 */
package se.brinevo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import se.brinevo.api.gyarados.model.common.link.Link;
import se.brinevo.api.gyarados.model.common.link.StandardLink;
import se.brinevo.lib.navigation.NavigationEvent;
import se.brinevo.lib.navigation.NavigationRequest;
import stubserver.StubServer;

/** BIP login, sign-up, the login callback, logout and token refresh, from the app's start against the stand-in. */
@RunWith(AndroidHostRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp-port-xhdpi")
public class LoginTest {
    /**
     * Prefix that every callback link must carry so that the app, rather than a browser, receives
     * it.
     */
    private static final String CALLBACK = "se.brinevo.launcher.sport://";

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves the whole class; every test's authorize, logout and callback URLs
        // point at it.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stops the server that start() returns once all tests have run.
        StubServer.start().stop();
    }

    @Test
    public void loginOpensTheAuthorizeUrlAndItsCallbackStoresTheSession() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Uri authorize = dispatchAndTakeOpenedUri(controller, NavigationEvent.OPEN_LOGIN);
        assertEquals("/authorize", authorize.getPath());
        // Login sends no register parameter; sign-up below sends "1", which is the only difference
        // between the two authorize URLs.
        assertEquals(null, authorize.getQueryParameter("register"));
        String callback = redirectOf(authorize);
        // The callback must use the app's scheme and carry a code on the login callback path, or
        // the app would not take it as a login.
        assertTrue(callback, callback.startsWith(CALLBACK) && callback.contains("/_app_oauth_callback/login?code="));

        deliver(controller, callback);
        JSONObject session = storedSession();
        assertNotNull("a stored session after the login callback", session);
        // An empty access token would mean the callback stored a session without completing the
        // code exchange.
        assertFalse(session.getJSONObject("tokens").getString("access_token").isEmpty());
    }

    @Test
    public void signUpAsksTheAuthorizeUrlToRegister() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        Uri authorize = dispatchAndTakeOpenedUri(controller, NavigationEvent.OPEN_SIGN_UP);
        assertEquals("/authorize", authorize.getPath());
        assertEquals("1", authorize.getQueryParameter("register"));
    }

    @Test
    public void logoutCallbackClearsTheSession() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        // Logs in first, so the logout has a session to clear.
        deliver(controller, redirectOf(dispatchAndTakeOpenedUri(controller, NavigationEvent.OPEN_LOGIN)));
        assertNotNull(storedSession());

        Uri logout = dispatchAndTakeOpenedUri(controller, NavigationEvent.OPEN_LOGOUT);
        assertEquals("/authenticate/logout", logout.getPath());
        String callback = redirectOf(logout);
        assertTrue(callback, callback.startsWith(CALLBACK) && callback.contains("/_app_oauth_callback/logout"));
        deliver(controller, callback);
        // After the logout callback the key is gone, so storedSession returns null rather than an
        // empty session.
        assertEquals(null, storedSession());
    }

    @Test
    public void openingAWebPageRefreshesTheSessionTokens() throws Exception {
        ActivityController<MainActivity> controller = StartTest.launch();
        StartTest.passToTheStartPage();
        deliver(controller, redirectOf(dispatchAndTakeOpenedUri(controller, NavigationEvent.OPEN_LOGIN)));
        // Tokens are read before the page opens so they can be compared with those read after it.
        JSONObject before = storedSession().getJSONObject("tokens");

        StandardLink link = new StandardLink(Link.Type.INTERNAL_WEB, "https://www.newsapp.example/sport/a/1/");
        controller.get().getDispatcher().dispatch(new NavigationRequest.LinkRequest(link, null, null, null, false));
        AppLauncher.settle(30000);
        JSONObject after = storedSession().getJSONObject("tokens");
        // Both tokens must differ, so a refresh that kept the old refresh token would fail here.
        assertNotEquals(before.getString("access_token"), after.getString("access_token"));
        assertNotEquals(before.getString("refresh_token"), after.getString("refresh_token"));
    }

    private static Uri dispatchAndTakeOpenedUri(ActivityController<MainActivity> controller, NavigationEvent event)
            throws Exception {
        controller.get().getDispatcher().dispatch(new NavigationRequest.ActionRequest(event, new Bundle()));
        AppLauncher.settle(30000);
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous one.
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull("a custom tab for " + event, opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getData();
    }

    /** What the stand-in's page redirects to, fetched as the browser would. */
    private static String redirectOf(Uri uri) throws Exception {
        // Holds either the Location string or the Throwable, so one reference brings either
        // outcome back from the thread.
        AtomicReference<Object> result = new AtomicReference<>();
        Thread browser = new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                // Redirects are not followed, so the 302 and its Location are seen instead of a
                // fetch of the app-scheme link.
                connection.setInstanceFollowRedirects(false);
                // A failed assertion here is a Throwable caught below, so it reaches the test
                // through result.
                assertEquals(302, connection.getResponseCode());
                result.set(connection.getHeaderField("Location"));
            } catch (Throwable e) {
                result.set(e);
            }
        });
        browser.start();
        // join waits for the request, so result is set before it is read.
        browser.join();
        // Rethrows on the test's thread; a failure left inside the other thread would not fail the
        // test.
        if (result.get() instanceof Throwable) throw new AssertionError(result.get());
        return (String) result.get();
    }

    /** The browser hands the callback link to the app, which comes to the front again. */
    private static void deliver(ActivityController<MainActivity> controller, String link) throws Exception {
        // Pause, new intent, resume is the order in which a running activity receives a link;
        // settle then lets the callback's work finish.
        controller.pause();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        controller.resume();
        AppLauncher.settle(30000);
    }

    private static JSONObject storedSession() throws Exception {
        SharedPreferences bip = RuntimeEnvironment.getApplication().getSharedPreferences("bip", Context.MODE_PRIVATE);
        String json = bip.getString("bipSession", null);
        // Null when nothing is stored, as before login or after logout.
        return json == null ? null : new JSONObject(json);
    }
}
