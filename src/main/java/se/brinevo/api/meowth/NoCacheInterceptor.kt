package se.brinevo.api.meowth

import http.CacheControl
import http.Interceptor
import http.Response2

/**
 * Replaces the Cache-Control header of every response with a no-cache directive.
 */
class NoCacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response2 {
        val request = chain.request()

        // The request goes on unchanged. Only the returned response gets the no-cache directive,
        // replacing the Cache-Control header from the server.
        val response = chain.proceed(request)
        return response.newBuilder()
                .header("Cache-Control", CacheControl.Builder().noCache().build().toString())
                .build()
    }
}
