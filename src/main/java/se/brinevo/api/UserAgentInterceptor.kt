package se.brinevo.api

import yc.e0_2
import yc.x_2

internal class UserAgentInterceptor(private val userAgent: String) : x_2 {

    /**
     * Every request passing through carries the userAgent given at construction as its User-Agent
     * header.
     */
    override fun intercept(chain: x_2.a_2): e0_2 {
        val request = chain.j()
                .i()
                .d("User-Agent", userAgent)
                .b()

        // Only build the log message when a log sink is installed.
        val logger = yg.a_2.a
        if (logger.o() > 0) {
            logger.g(null, "User agent request $request")
        }
        // The rebuilt request is passed on, not the original one.
        return chain.a(request)
    }
}
