package history

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row of the listening history: how far the pod at [src] was played. [id] is the stream URL, so
 * each stream has at most one entry; [position] and [duration] are milliseconds.
 */
@Entity(tableName = "podcast_history")
data class PodcastHistoryEntry(
    @PrimaryKey val id: String,
    val name: String,
    val pod: String,
    val duration: Long,
    val timestamp: Long,
    val image: String,
    val finished: Boolean,
    val src: String,
    val position: Long
)
