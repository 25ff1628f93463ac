package se.brinevo.lib;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * The host's part of the start (not app code): Android creates the manifest's content providers before
 * Application.onCreate (FirebaseInitProvider starts Firebase there, which ExpApplication's Crashlytics needs);
 * Robolectric leaves them out unless its test environment is told to install them. This runner tells it.
 * Each test is a new process of a fresh install, so the consent SDK's one instance per process starts anew too.
 */
public class AndroidHostRunner extends RobolectricTestRunner {
    public AndroidHostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Field consent = sandbox.getRobolectricClassLoader().loadClass("io.didomi.sdk.Didomi").getDeclaredField("instance");
        consent.setAccessible(true);
        consent.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
