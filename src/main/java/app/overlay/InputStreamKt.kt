/*
 * Reads a whole InputStream as UTF-8 through Okio and closes it afterward.
 */
package app.overlay

import okio.buffer
import okio.source
import java.io.InputStream

fun InputStream.readText(): String {
  return source().buffer().use { it.readUtf8() }
}
