// Stand-in for the comScore analytics SDK (com.comscore:android-analytics), whose measurement core is native code that
// can't load on the JVM host: only the members the app calls. It keeps the publisher clients and the started state;
// it sends nothing.
package com.comscore

import android.content.Context

object Analytics {
    private val configuration = Configuration()

    /** The application context once started. */
    var context: Context? = null
        private set

    @JvmStatic
    fun getConfiguration(): Configuration = configuration

    @JvmStatic
    fun start(context: Context) {
        this.context = context.applicationContext
    }

    class Configuration {
        val clients = mutableListOf<PublisherConfiguration>()

        fun addClient(client: PublisherConfiguration) {
            clients += client
        }
    }
}
