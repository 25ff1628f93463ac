/*
 * Builds Handlers for a Looper, making an asynchronous one when asked and when the platform
 * allows, and tries at init to wrap a main-looper async Handler in HandlerContext. The API level
 * picks the way: a plain Handler below Jelly Bean or when async is false, createAsync on P and
 * later, and the three-argument constructor in between.
 */
package app.util2

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlerFactory {
    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Main-looper dispatcher, or null when it can't be created
        val mainDispatcher: SealedBase? = runCatching {
            HandlerContext(createHandler(Looper.getMainLooper(), async = true))
        }.getOrNull()
    }

    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return Handler(looper)
        }

        // API 28+ has Handler.createAsync; older versions reach the async constructor via reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val method = Handler::class.java.getDeclaredMethod(
                "createAsync",
                Looper::class.java
            )
            return method.invoke(null, looper) as Handler
        }

        return try {
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            // A null callback and true as the async flag.
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Only a missing constructor falls back to a plain Handler; other reflection errors
            // propagate to the caller.
            Handler(looper)
        }
    }
}
