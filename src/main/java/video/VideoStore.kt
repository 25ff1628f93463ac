/*
 * Streams are keyed by their uri, so adding a stream with an existing uri replaces the earlier
 * one, and getStream returns null for an unknown uri.
 */
package video

import app.video.Stream
import logging.Logger

/**
 * A simple, global mutable store of [Stream]s.
 */
object VideoStore {
    private val streams: MutableMap<String, Stream?> = LinkedHashMap<String, Stream?>()

    fun addStream(stream: Stream) {
        if (Logger.logSink.level  > 0) Logger.logSink.log(null , "VideoLog VideoStore.addStream=$stream")
        streams[stream.uri] = stream
    }

    fun getStream(uri: String): Stream? {
        return streams.get(uri)
    }
}
