/*
 * Declares a Room database with a single table of podcast history entries and hands out its DAO
 * through one instance stored in the companion object. initialize must run before instance is
 * read, because reading an unset lateinit property throws.
 */
package se.brinevo.lib.content.podcast

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import history.PodcastHistoryEntry
import oj.PodcastDao

@Database(entities = [PodcastHistoryEntry::class], version = 1, exportSchema = false)
internal abstract class PodcastDatabase : RoomDatabase() {
    abstract fun getPodcastDao(): PodcastDao

    companion object {
        lateinit var instance: PodcastDatabase

        fun initialize(context: Context) {
            val applicationContext = context.applicationContext
            // The application context is used so the database does not hold on to the caller's
            // context. Because of fallbackToDestructiveMigration, a version change with no
            // migration drops and recreates the stored history instead of failing.
            instance = Room.databaseBuilder(applicationContext, PodcastDatabase::class.java, "podcast_database")
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
