package se.brinevo.api

import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

internal class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    /**
     * Every request passing through carries the userAgent given at construction as its User-Agent
     * header.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
                .newBuilder()
                .header("User-Agent", userAgent)
                .build()

        // Only build the log message when a log sink is installed.
        if (Timber.treeCount > 0) {
            Timber.d("User agent request $request")
        }
        // The rebuilt request is passed on, not the original one.
        return chain.proceed(request)
    }
}
