/*
 * Room row marking a followed topic, keyed by the topic id, with separate push and web
 * notification switches that both default to on. The row is deleted when its topic is deleted. It
 * is also Parcelable, so writeToParcel and TopicFollowEntityCreator must write and read the same
 * three fields in the same order.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(tableName = "user_topic",
        foreignKeys = [
            ForeignKey(entity = TopicEntity::class,
                    parentColumns = ["topic_id"],
                    childColumns = ["topic_id"],
                    onDelete = ForeignKey.CASCADE)])
data class TopicFollowEntity(

        @PrimaryKey
        @ColumnInfo(name = "topic_id")
        val id: Long,

        @ColumnInfo(name = "notifications_enabled")
        val isPushNotificationActive: Boolean = true,

        @ColumnInfo(name = "web_notifications_enabled")
        val isWebNotificationActive: Boolean = true
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        // Booleans are sent as the ints 1 or 0.
        writeInt((if (isPushNotificationActive) 1 else 0))
        writeInt((if (isWebNotificationActive) 1 else 0))
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicFollowEntity> = TopicFollowEntityCreator()
    }

    class TopicFollowEntityCreator : Parcelable.Creator<TopicFollowEntity> {
        /**
         * Reads in write order: the long id, then the push flag, then the web flag. Any nonzero
         * int counts as true.
         */
        override fun createFromParcel(source: Parcel): TopicFollowEntity =
                TopicFollowEntity(
                        source.readLong(),
                        source.readInt() != 0,
                        source.readInt() != 0
                )

        override fun newArray(size: Int): Array<TopicFollowEntity?> = arrayOfNulls(size)
    }
}
