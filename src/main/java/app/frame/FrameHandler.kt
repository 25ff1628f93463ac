/*
 * Declares callbacks for incoming stream frames, each taking a stream id: data, request headers,
 * response headers and go-away. DEFAULT accepts every header list and ignores go-away.
 */
package app.frame

import app.buffer.BufferedSource

interface FrameHandler {

    fun onData(
        streamId: Int,
        source: BufferedSource,
        length: Int,
        inFinished: Boolean,
    ): Boolean

    fun onRequestHeaders(
        streamId: Int,
        headers: List<Header>,
    ): Boolean

    fun onResponseHeaders(
        streamId: Int,
        headers: List<Header>,
        inFinished: Boolean,
    ): Boolean

    fun goAway(streamId: Int, errorCode: ErrorCode)

    companion object {
        // Skips incoming data and accepts all headers.
        @JvmField
        val DEFAULT: FrameHandler = object : FrameHandler {
            override fun onData(
                streamId: Int,
                source: BufferedSource,
                length: Int,
                inFinished: Boolean,
            ): Boolean {
                // The payload must be consumed even when ignored. Skipping exactly length bytes
                // leaves the source at the end of this frame's data, and true is returned.
                source.skip(length.toLong())
                return true
            }

            override fun onRequestHeaders(
                streamId: Int,
                headers: List<Header>,
            ): Boolean {
                return true
            }

            override fun onResponseHeaders(
                streamId: Int,
                headers: List<Header>,
                inFinished: Boolean,
            ): Boolean {
                return true
            }

            // The default handler takes no action on go-away for any stream or error code.
            override fun goAway(streamId: Int, errorCode: ErrorCode) {

            }
        }
    }
}
