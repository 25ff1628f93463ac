package se.brinevo.api.meowth

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Replaces the Cache-Control header of every response with a no-cache directive.
 */
class NoCacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // The request goes on unchanged. Only the returned response gets the no-cache directive,
        // replacing the Cache-Control header from the server.
        val response = chain.proceed(request)
        return response.newBuilder()
                .header("Cache-Control", CacheControl.Builder().noCache().build().toString())
                .build()
    }
}
