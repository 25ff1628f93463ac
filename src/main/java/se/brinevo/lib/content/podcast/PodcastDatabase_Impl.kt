/*
 * Opens the SQLite file behind the podcast history. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates the podcast_history table and the master table, and stores IDENTITY_HASH, which
 * is checked against the stored value when the file is opened again. The DAO is built once per
 * database instance and shared by every getPodcastDao call. The invalidation tracker watches only
 * podcast_history. clearAllTables empties that table inside a transaction, then shrinks the file.
 */
package se.brinevo.lib.content.podcast

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import oj.PodcastDao
import oj.PodcastDao_Impl

/**
 * What Room's annotation processor generates for [PodcastDatabase], written out by hand (the build
 * runs no annotation processor): Room.databaseBuilder loads this class by name.
 */
internal class PodcastDatabase_Impl : PodcastDatabase() {
    /**
     * Built on first use; later calls return the same instance.
     */
    private val _podcastDao: PodcastDao by lazy { PodcastDao_Impl(this) }

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // The delegate's 1 is the schema version recorded for this file.
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // IF NOT EXISTS lets these statements run on a file that already has the tables;
                // INSERT OR REPLACE keeps a single master row.
                db.execSQL(CREATE_HISTORY)
                db.execSQL(CREATE_ROOM_MASTER)
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `podcast_history`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                // Starts the invalidation tracker on the opened database, so observers of
                // podcast_history hear about writes.
                internalInitInvalidationTracker(db)
            }
        }, IDENTITY_HASH, IDENTITY_HASH)
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(configuration)
    }

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), "podcast_history")

    override fun clearAllTables() {
        // Refuses to run on the main thread.
        super.assertNotMainThread()
        val db = super.openHelper.writableDatabase
        try {
            super.beginTransaction()
            db.execSQL("DELETE FROM `podcast_history`")
            super.setTransactionSuccessful()
        } finally {
            super.endTransaction()
            // Runs after endTransaction: the checkpoint moves the deletes out of the write-ahead
            // log. VACUUM runs only outside a transaction, because SQLite cannot vacuum inside
            // one.
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) db.execSQL("VACUUM")
        }
    }

    override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> =
        mapOf(PodcastDao::class.java to PodcastDao_Impl.getRequiredConverters())

    override fun getPodcastDao(): PodcastDao = _podcastDao

    private companion object {
        const val IDENTITY_HASH = "5b1e0c3f6a8d2e4b9c7a1f0d3e5b7c9a"
        const val CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS `podcast_history` (`id` TEXT NOT NULL, " +
            "`name` TEXT NOT NULL, `pod` TEXT NOT NULL, `duration` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, " +
            "`image` TEXT NOT NULL, `finished` INTEGER NOT NULL, `src` TEXT NOT NULL, `position` INTEGER NOT NULL, " +
            "PRIMARY KEY(`id`))"
        const val CREATE_ROOM_MASTER =
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)"
    }
}
