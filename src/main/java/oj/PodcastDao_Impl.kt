/*
 * Implements the listening-history DAO on a RoomDatabase. Each method moves to a coroutine
 * dispatcher built over the database's query executor and suspends its caller until the work is
 * done. An insert goes through a prepared INSERT OR REPLACE adapter inside a transaction. A delete
 * borrows a shared statement and returns it afterwards, and a lookup reads at most one row into an
 * entry.
 */
package oj

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import history.PodcastHistoryEntry
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * What Room's annotation processor generates for [PodcastDao], written out by hand (the build runs
 * no annotation processor). Each call runs on the database's query executor.
 */
class PodcastDao_Impl(private val db: RoomDatabase) : PodcastDao {
    private val insertionAdapter = object : EntityInsertionAdapter<PodcastHistoryEntry>(db) {
        // OR REPLACE gives the DAO's REPLACE strategy: saving an entry whose id already exists
        // overwrites that row.
        override fun createQuery() = "INSERT OR REPLACE INTO `podcast_history` " +
            "(`id`,`name`,`pod`,`duration`,`timestamp`,`image`,`finished`,`src`,`position`) VALUES (?,?,?,?,?,?,?,?,?)"

        // Placeholders are 1-based and must follow the column order of createQuery; finished is
        // stored as 1 or 0.
        override fun bind(statement: SupportSQLiteStatement, entity: PodcastHistoryEntry) {
            statement.bindString(1, entity.id)
            statement.bindString(2, entity.name)
            statement.bindString(3, entity.pod)
            statement.bindLong(4, entity.duration)
            statement.bindLong(5, entity.timestamp)
            statement.bindString(6, entity.image)
            statement.bindLong(7, if (entity.finished) 1 else 0)
            statement.bindString(8, entity.src)
            statement.bindLong(9, entity.position)
        }
    }

    private val deleteStatement = object : SharedSQLiteStatement(db) {
        override fun createQuery() = "DELETE FROM podcast_history WHERE id = ?"
    }

    override suspend fun findById(id: String): PodcastHistoryEntry? = onQueryExecutor {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM podcast_history WHERE id = ?", 1)
        query.bindString(1, id)
        val cursor = query(db, query, false, null)
        try {
            // Without a row the result is null; id is the primary key, so at most one row can
            // match.
            if (!cursor.moveToFirst()) return@onQueryExecutor null
            PodcastHistoryEntry(
                cursor.getString(cursor.getColumnIndexOrThrow("id")),
                cursor.getString(cursor.getColumnIndexOrThrow("name")),
                cursor.getString(cursor.getColumnIndexOrThrow("pod")),
                cursor.getLong(cursor.getColumnIndexOrThrow("duration")),
                cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")),
                cursor.getString(cursor.getColumnIndexOrThrow("image")),
                cursor.getInt(cursor.getColumnIndexOrThrow("finished")) != 0,
                cursor.getString(cursor.getColumnIndexOrThrow("src")),
                cursor.getLong(cursor.getColumnIndexOrThrow("position"))
            )
        } finally {
            // Both run even when reading the row throws, which returns the pooled query for reuse.
            cursor.close()
            query.release()
        }
    }

    override suspend fun insert(entry: PodcastHistoryEntry) = onQueryExecutor {
        // Only setTransactionSuccessful before endTransaction commits; if insert throws, that call
        // is skipped and the transaction rolls back.
        db.beginTransaction()
        try {
            insertionAdapter.insert(entry)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override suspend fun delete(id: String) = onQueryExecutor {
        // The statement is shared across calls; the outer finally gives it back even when the
        // transaction throws.
        val statement = deleteStatement.acquire()
        statement.bindString(1, id)
        try {
            db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        } finally {
            deleteStatement.release(statement)
        }
    }

    /**
     * An exception thrown by block is rethrown to the suspended caller.
     */
    private suspend fun <T> onQueryExecutor(block: () -> T): T =
        withContext(db.queryExecutor.asCoroutineDispatcher()) { block() }

    companion object {
        /**
         * No type converters are needed, since every column is a String, Long or Boolean.
         */
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
