/*
 * Describes a topic row in the "topic" table, keyed by topic_id, which Gson can also fill from
 * JSON through the serialized names and which travels between components as a Parcelable.
 * writeToParcel flattens every field in constructor order, and TopicEntityCreator rebuilds the
 * object by reading that same sequence positionally, so the two must change together.
 * unreadArticles is not stored by Room but still crosses the parcel.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The unique index on "program" means two topics with the same name cannot both be stored.
 * Inserting a second one conflicts.
 */
@Entity(tableName = "topic", indices = [Index(value = ["program"], unique = true)])
data class TopicEntity(

    @PrimaryKey
    @ColumnInfo(name = "topic_id")
    @SerializedName("programId")
    val id: Long,

    @ColumnInfo(name = "description")
    @SerializedName("description")
    val description: String?,

    @ColumnInfo(name = "program")
    @SerializedName("title")
    val name: String?,

    @ColumnInfo(name = "updated_at")
    val updatedAt: Long = System.currentTimeMillis(),

    @ColumnInfo(name = "image_medium_url")
    @SerializedName("imageMedium")
    val imageMediumUrl: String?,

    @ColumnInfo(name = "image_medium_width")
    @SerializedName("imageMedium")
    val imageMediumWidth: Int?,

    @ColumnInfo(name = "image_medium_height")
    @SerializedName("imageMedium")
    val imageMediumHeight: Int?,

    @ColumnInfo(name = "image_small_url")
    @SerializedName("imageSmall")
    val imageSmallUrl: String?,

    @ColumnInfo(name = "image_small_width")
    @SerializedName("imageSmall")
    val imageSmallWidth: Int?,

    @ColumnInfo(name = "image_small_height")
    @SerializedName("imageSmall")
    val imageSmallHeight: Int?,

    @ColumnInfo(name = "overlay_color")
    @SerializedName("imageOverlayColor")
    val overlayColor: Int?,

    @ColumnInfo(name = "overlay_opacity")
    @SerializedName("imageOverlayOpacity")
    val overlayOpacity: Float?,

    @ColumnInfo(name = "text_color")
    @SerializedName("textColor")
    val textColor: Int?,

    @Ignore
    @ColumnInfo(name = "unread_articles")
    val unreadArticles: Int = 0

) : Parcelable {

    // Returns 0 because nothing written here is a file descriptor.
    override fun describeContents() = 0

    // Write order must match createFromParcel field for field. Parcel has no nullable int or
    // float, so each nullable value is a presence flag followed by the value only when present.
    // For example, width 640 writes 1 then 640, and null writes just 0.
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The creator passes its values positionally, so this first long becomes the id argument.
        writeLong(id)
        writeString(description)
        writeString(name)
        // The timestamp is written instead of left to its default, so a parcelled topic keeps its
        // original time rather than the time it is read back.
        writeLong(updatedAt)
        writeString(imageMediumUrl)
        // Each dimension has its own flag. A null width with a height of 480 writes 0, then 1 and
        // 480.
        if (imageMediumWidth != null) {
            writeInt(1)
            writeInt(imageMediumWidth)
        } else {
            writeInt(0)
        }
        if (imageMediumHeight != null) {
            writeInt(1)
            writeInt(imageMediumHeight)
        } else {
            writeInt(0)
        }
        // Strings carry no flag, because writeString and readString handle null themselves.
        writeString(imageSmallUrl)
        if (imageSmallWidth != null) {
            writeInt(1)
            writeInt(imageSmallWidth)
        } else {
            writeInt(0)
        }
        if (imageSmallHeight != null) {
            writeInt(1)
            writeInt(imageSmallHeight)
        } else {
            writeInt(0)
        }
        // A colour of 0 still writes 1 and then 0, so it reads back as 0 and not as null.
        if (overlayColor != null) {
            writeInt(1)
            writeInt(overlayColor)
        } else {
            writeInt(0)
        }
        // The flag stays an int even for this float, and the creator calls readInt before
        // readFloat.
        if (overlayOpacity != null) {
            writeInt(1)
            writeFloat(overlayOpacity)
        } else {
            writeInt(0)
        }
        if (textColor != null) {
            writeInt(1)
            writeInt(textColor)
        } else {
            writeInt(0)
        }
        // Written with no flag because unreadArticles is never null.
        writeInt(unreadArticles)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the Parcelable framework
         * looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TopicEntity> = TopicEntityCreator()
    }

    // The arguments follow the constructor's parameter order, so reordering the class fields
    // breaks reading even when the write order is unchanged.
    class TopicEntityCreator : Parcelable.Creator<TopicEntity> {
        // Nullable values are preceded by a presence flag (1 = present, 0 = null)
        override fun createFromParcel(source: Parcel) = TopicEntity(
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readLong(),
                source.readString(),
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readString(),
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readInt().let { if (it != 0) source.readFloat() else null },
                source.readInt().let { if (it != 0) source.readInt() else null },
                source.readInt()
        )

        /**
         * Gives an array of nulls for the framework to fill.
         */
        override fun newArray(size: Int) = arrayOfNulls<TopicEntity>(size)
    }
}
