/*
 * Defines the Room row for one favorited article and makes it Parcelable by hand. The primary key
 * is derived from the constructor values rather than passed in, so an article id or a date plus
 * page frame id pair always maps to the same row. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in exactly the same order. A nullable Long is sent as a 1/0 presence flag
 * followed by the value only when present. The key itself is not parcelled and is rebuilt from the
 * constructor values on read.
 */
package pinch.nrcnext.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.UUID

@Entity(tableName = Constants.DATABASE_TABLE_NAME_FAVORITE)
data class FavoriteEntity(
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_DATE)
    val date: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_PAGEFRAME)
    val pageFrameId: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_ARTICLE)
    val articleId: Long? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_TITLE)
    val title: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_SECTION)
    val section: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_URL)
    val url: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_URN)
    val urn: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_IMAGE)
    val imageUrl: String? = null,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_DATE_ADDED)
    val dateAdded: Long = System.currentTimeMillis(),
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_IS_SYNCED)
    val isSynced: Boolean = false,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_ABSTRACT)
    val articleAbstract: String? = null
) : android.os.Parcelable {
    // The article id when known, otherwise a name-based UUID of date and page frame id
    @PrimaryKey
    var key = articleId?.toString() ?: generateUuid(date, pageFrameId)

    companion object {
        // Joins the two values as text, and Kotlin writes a null as the word "null", so date "x"
        // with no page frame hashes the bytes of "xnull". UUID.nameUUIDFromBytes gives a version 3
        // (MD5-based) UUID, so equal inputs always give equal keys.
        fun generateUuid(date: String?, pageFrameId: String?): String {
            val hash = date + pageFrameId
            return UUID.nameUUIDFromBytes(hash.toByteArray()).toString()
        }

        @JvmField
        val CREATOR : android.os.Parcelable.Creator<FavoriteEntity> = object : android.os.Parcelable.Creator<FavoriteEntity> {

            // Reads values in writeToParcel's order. articleId consumes a Long only when its flag
            // is nonzero. dateAdded comes from the parcel, so the original time survives instead
            // of taking the current-time default.
            override fun createFromParcel(source : android.os.Parcel) : FavoriteEntity = FavoriteEntity(
                    date = source.readString(),
                    pageFrameId = source.readString(),
                    articleId = if (source.readInt()!=0)source.readLong() else null,
                    title = source.readString(),
                    section = source.readString(),
                    url= source.readString(),
                    urn = source.readString(),
                    imageUrl = source.readString(),
                    dateAdded = source.readLong(),
                    isSynced = source.readInt()!=0,
                    articleAbstract = source.readString(),
            )

            override fun newArray(size : Int) : Array<FavoriteEntity?> {
                return kotlin.arrayOfNulls(size)
            }
        }

    }

    /**
     * Zero because no file descriptors are written.
     */
    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : android.os.Parcel, flags : Int) {
        dest.writeString(date)
        dest.writeString(pageFrameId)
        // Parcel has no nullable long, so a flag written first tells the reader whether a Long
        // follows.
        dest.writeInt(if (articleId!=null) 1 else 0)
        if(articleId!=null)dest.writeLong(articleId)
        dest.writeString(title)
        dest.writeString(section)
        dest.writeString(url)
        dest.writeString(urn)
        dest.writeString(imageUrl)
        dest.writeLong(dateAdded)
        // Booleans travel as an int, and any nonzero value reads back as true.
        dest.writeInt(if (isSynced) 1 else 0)
        dest.writeString(articleAbstract)
    }
}
