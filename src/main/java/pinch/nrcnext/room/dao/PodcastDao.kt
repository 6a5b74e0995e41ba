package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Single
import pinch.nrcnext.room.entity.Episode
import pinch.nrcnext.room.entity.PodcastAdEntity

@Dao
interface PodcastDao {
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertPodcastOrIgnore(podcast: Episode): Long

    // An already stored podcast is replaced, but keeps its playback progress.
    @Transaction
    fun savePodcast(podcast: Episode) {
        // IGNORE returns -1 when the row already exists. Only then is the stored row read, so its
        // progress survives the REPLACE below.
        if (insertPodcastOrIgnore(podcast) == -1L) {
            // Read before the REPLACE, which would otherwise overwrite progress with the new
            // value.
            val oldPodcast = findPodcastByUrl(podcast.id)
            insertPodcast(podcast)
            // A null progress is stored as 0.
            updatePodcastProgress(podcast.id, oldPodcast.progress ?: 0L)
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodcast(podcast: Episode): Long

    @Query("SELECT * from podcast WHERE id = :url")
    fun findPodcastByUrl(url:String): Episode

    @Query("SELECT * from podcast WHERE id = :url")
    fun observePodcastByUrl(url:String): Single<Episode>

    @Query("DELETE FROM podcast WHERE id = :url")
    fun deletePodcastAds(url: String)

    @Query("UPDATE podcast SET folderId = :folderId WHERE id = :url")
    fun updatePodcastProgress(url: String, folderId: Long)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPodcastAd(ad: PodcastAdEntity): Long

    @Query("SELECT * from podcast_episodes WHERE podcastid = :url ORDER BY updated DESC")
    fun observeEpisodes(url: String): Single<List<PodcastAdEntity>>
}
