package app.frame

import java.io.IOException

/**
 * Thrown when a stream was reset with [errorCode].
 */
class StreamResetException(@JvmField val errorCode: ErrorCode) :
    IOException("stream was reset: $errorCode")
