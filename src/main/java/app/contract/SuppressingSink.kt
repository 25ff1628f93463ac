/*
 * Wraps a sink so that the first IOException from write, flush or close goes to onException
 * instead of being thrown. After that, writes discard their bytes and flush and close do nothing,
 * so the callback runs at most once.
 */
package app.contract

import app.buffer.Buffer
import app.buffer.ForwardingSink
import app.buffer.Sink
import java.io.IOException

open class SuppressingSink(
    delegate: Sink,
    private val onException: (IOException) -> Unit,
) : ForwardingSink(delegate) {

    private var failed = false

    override fun write(source: Buffer, byteCount: Long) {
        if (failed) {
            // Skipping still consumes byteCount bytes from source, so the caller sees the write as
            // done.
            source.skip(byteCount)
            return
        }
        try {
            super.write(source, byteCount)
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun close() {
        if (failed) return
        try {
            super.close()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }

    override fun flush() {
        if (failed) return
        try {
            super.flush()
        } catch (e: IOException) {
            failed = true
            onException(e)
        }
    }
}
