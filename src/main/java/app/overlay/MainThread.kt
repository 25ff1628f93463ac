/*
 * Caches a main-Looper Handler and the main thread, used for posting and thread checks.
 */
package app.overlay

import android.os.Handler
import android.os.Looper

internal object MainThread {
  val handler: Handler
  val mainThread: Thread

  init {
    handler = Handler(Looper.getMainLooper())
    mainThread = Looper.getMainLooper().thread
  }
}
