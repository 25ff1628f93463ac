package oj

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import history.PodcastHistoryEntry

/** The listening history: one entry per stream, replaced on each save. */
@Dao
interface PodcastDao {
    @Query("SELECT * FROM podcast_history WHERE id = :id")
    suspend fun findById(id: String): PodcastHistoryEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: PodcastHistoryEntry)

    @Query("DELETE FROM podcast_history WHERE id = :id")
    suspend fun delete(id: String)
}
