/*
 * Maps a topic with subscription state to a TopicFollowEntity.
 */
package pinch.nrcnext.model.content

import pinch.nrcnext.room.entity.TopicFollowEntity

/**
 * A null push or web flag becomes true.
 */
fun TopicWithSubscribedState.toTopicFollowed(): TopicFollowEntity = TopicFollowEntity(
    this.topic.id,
    this.isPushNotificationActive ?: true,
    this.isWebNotificationActive ?: true
)
