/*
 * Tracks which topics are followed. topic holds the topics, and topic_follow holds follow rows
 * joined on topic.rowId. Reads add a selected column that is 1 when a follow row exists and 0
 * otherwise. Writes toggle one follow, swap the topic list while keeping follows, or rebuild every
 * follow from a list.
 */
package pinch.nrcnext.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import io.reactivex.Flowable
import pinch.nrcnext.model.content.TopicWithSubscribedState
import pinch.nrcnext.model.content.toTopicFollowed
import pinch.nrcnext.room.entity.TopicEntity
import pinch.nrcnext.room.entity.TopicFollowEntity

@Dao
interface TopicSubscriptionDao {
    /**
     * The LEFT JOIN keeps unfollowed topics; their topic_id is null, so selected is 0.
     */
    @Query("SELECT topic.*, CASE WHEN topic_follow.topic_id IS NULL THEN 0 else 1 END as selected" +
            " from topic LEFT JOIN topic_follow ON topic.rowId = topic_follow.topic_id")
    fun getAllTopics(): Flowable<List<TopicWithSubscribedState>>

    /**
     * Ascending selected puts unfollowed topics (0) first and followed ones (1) last.
     */
    @Query("SELECT topic.*, CASE WHEN topic_follow.topic_id IS NULL THEN 0 else 1 END as selected" +
            " from topic LEFT JOIN topic_follow ON topic.rowId = topic_follow.topic_id ORDER BY selected")
    fun observeAllTopics(): Flowable<List<TopicWithSubscribedState>>

    @Query("SELECT topic.*, CASE WHEN topic_follow.topic_id IS NULL THEN 0 else 1 END as selected" +
            " from topic LEFT JOIN topic_follow ON topic.rowId = topic_follow.topic_id" +
            " WHERE topic.rowId = :id")
    fun observeTopic(id: Long): Flowable<TopicWithSubscribedState>

    /**
     * The condition keeps only rows with a follow, so the result holds the rowIds of followed
     * topics.
     */
    @Query("SELECT rowId from topic LEFT JOIN topic_follow ON topic.rowId = topic_follow.topic_id WHERE topic_follow.topic_id NOT NULL ")
    fun observeTopicIds(): Flowable<List<Long>>

    @Transaction
    fun setTopicSelected(topic: TopicWithSubscribedState, selected: Boolean) {
        // Selecting inserts with REPLACE, so a repeated select replaces the row rather than
        // failing. Deselecting deletes by key and does nothing if no such row exists.
        if (selected)
            insertTopicSubscription(topic.toTopicFollowed())
        else
            deleteTopicSubscription(topic.toTopicFollowed())
    }
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTopicSubscription(topicFolloweds: TopicFollowEntity): Long

    /**
     * Changes only existing follow rows; a topic that is not followed stays unchanged.
     */
    @Query("UPDATE topic_follow SET email = :emailSub, notification = :notifSub WHERE topic_id = :id")
    fun updateTopicSubscription(id: Long, emailSub: Boolean, notifSub: Boolean)

    @Delete
    fun deleteTopicSubscription(topicFolloweds: TopicFollowEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTopicSubscriptions(topicFolloweds: List<TopicFollowEntity>): List<Long>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertTopicEntries(topicFolloweds: List<TopicEntity>): List<Long>

    @Transaction
    fun replaceTopicEntries(newTopics: List<TopicWithSubscribedState>) {
        // Only topic is cleared. Follow rows stay and join to whichever new topic has their rowId.
        clearTopicEntries()
        val topics = newTopics.map { it.topic }
        insertTopicEntries(topics)
    }

    @Query("DELETE FROM topic")
    fun clearTopicEntries()

    @Transaction
    fun resetTopicSubscriptions(newTopics: List<TopicWithSubscribedState>) {
        val topics = newTopics.map { it.topic }
        // Topics are upserted first. Then all follow rows are dropped, and one toTopicFollowed row
        // is written per entry, so 3 entries give 3 follow rows.
        insertTopicEntries(topics)
        clearTopicSubscriptions()
        val subs = newTopics.map { it.toTopicFollowed() }
        insertTopicSubscriptions(subs)
    }

    @Query("DELETE FROM topic_follow")
    fun clearTopicSubscriptions()
}
