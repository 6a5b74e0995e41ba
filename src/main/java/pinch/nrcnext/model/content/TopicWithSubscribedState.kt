/*
 * Holds a stored topic with the user's subscription flag and two optional notification flags, and
 * can be put in a Parcel.
 */
package pinch.nrcnext.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import pinch.nrcnext.room.entity.TopicEntity

@Parcelize
data class TopicWithSubscribedState(
    val topic: TopicEntity,
    val isSubscribed: Boolean,
    val isPushNotificationActive: Boolean?,
    val isWebNotificationActive: Boolean?
) : Parcelable {
    override fun toString(): String =
        "NRCTopicWithSubscribedState(topic=$topic, isSubscribed=$isSubscribed, " +
            "isPushNotificationActive=$isPushNotificationActive, isWebNotificationActive=$isWebNotificationActive)"
}
