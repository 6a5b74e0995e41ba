/*
 * Room row for one entry in the article history, keyed by article id, so each article has at most
 * one row. historyDate and publishedAt are stored as Long values. Image, label, slug and teaser
 * may be null, while headline and url may not. The hand-written Parcelable code writes all nine
 * fields in constructor order and reads them back in the same order.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Constants.DATABASE_TABLE_NAME_HISTORY)
data class HistoryEntity(
        @PrimaryKey
        @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_ARTICLE_ID)
        val articleId : Long,
        val headline : String,
        val historyDate : Long,
        val publishedAt : Long,
        val image : String?,
        val label : String?,
        val slug : String?,
        val teaser : String?,
        val url : String
) : android.os.Parcelable {
    companion object CREATOR : android.os.Parcelable.Creator<HistoryEntity> {

        /**
         * Parcel.readString returns String?, so the non-null assertions restore headline's and
         * url's non-null types. They hold because writeToParcel only ever writes non-null values
         * for those two fields.
         */
        override fun createFromParcel(source : Parcel) = HistoryEntity(
            articleId = source.readLong(),
            headline = source.readString()!!,
            historyDate = source.readLong(),
            publishedAt = source.readLong(),
            image = source.readString(),
            label = source.readString(),
            slug = source.readString(),
            teaser = source.readString(),
            url = source.readString()!!
        )

        override fun newArray(size : Int) : Array<HistoryEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() : Int = 0

    /**
     * writeString accepts null, so the nullable strings need no presence flag, unlike nullable
     * numbers elsewhere in this package.
     */
    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeLong(articleId)
        dest.writeString(headline)
        dest.writeLong(historyDate)
        dest.writeLong(publishedAt)
        dest.writeString(image)
        dest.writeString(label)
        dest.writeString(slug)
        dest.writeString(teaser)
        dest.writeString(url)
    }
}
