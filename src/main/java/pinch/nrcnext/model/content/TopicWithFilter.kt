/*
 * Pairs a topic's subscription state with a filter state, UNFILTERED by default, and can be put in
 * a Parcel.
 */
package pinch.nrcnext.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TopicWithFilter(
    val topicWithSubscribedState: TopicWithSubscribedState,
    val filterState: ActiveState = ActiveState.UNFILTERED
) : Parcelable {
    /**
     * The string form prefixes the class name with NRC.
     */
    override fun toString(): String =
        "NRCTopicWithFilter(topicWithSubscribedState=$topicWithSubscribedState, filterState=$filterState)"
}
