/*
 * Keeps one shared database instance, built by initialize from the application context; initialize
 * must run before instance is read, or Kotlin throws.
 */
package se.brinevo.lib.tracking

import android.content.Context
import database.TrackingDao
import u4.v_2
import u4.w_2

abstract class BnTrackerDatabase : w_2() {

    abstract fun trackingDao(): TrackingDao

    companion object {
        lateinit var instance: BnTrackerDatabase

        fun initialize(context: Context) {

            instance = v_2.a(
                context.applicationContext,
                BnTrackerDatabase::class.java,
                "bn_tracker_database")
                    .e()
                    .d()
        }
    }
}
