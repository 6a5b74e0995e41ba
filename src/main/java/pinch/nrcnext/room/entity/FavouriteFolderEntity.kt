/*
 * Defines a link row that places a favorite in a folder by pairing the favorite's article column
 * with the folder's name. Many rows may share either value, so one favorite can sit in several
 * folders and one folder can hold many favorites. Both child columns are indexed so that cascades
 * from either parent do not need a full table scan. The Parcelable code writes and reads id,
 * article id and folder name in that order.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Each link row has its own generated id. Deleting or renaming a parent favorite or folder
 * cascades to these link rows.
 */
@Entity(
    tableName = Constants.DATABASE_TABLE_FAVOURITE_FOLDERS,
    foreignKeys = [
        ForeignKey(
            entity = FavoriteEntity::class,
            parentColumns = [Constants.DATABASE_FIELD_NAME_ARTICLE],
            childColumns = [Constants.DATABASE_FIELD_NAME_ARTICLE_ID],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = FolderEntity::class,
            parentColumns = [Constants.DATABASE_FIELD_NAME_FOLDERS_NAME],
            childColumns = [Constants.DATABASE_FIELD_NAME_FOLDERS_ID],
            onDelete = ForeignKey.CASCADE,
            onUpdate = ForeignKey.CASCADE,
        )
    ],
    indices = [
        Index(Constants.DATABASE_FIELD_NAME_ARTICLE_ID),
        Index(Constants.DATABASE_FIELD_NAME_FOLDERS_ID),
    ]
)
/**
 * The id defaults to 0, which autoGenerate treats as unset, so Room assigns a fresh id on insert.
 */
data class FavouriteFolderEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_ID)
    val id: Int = 0,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_ARTICLE_ID)
    val articleId: String?,
    @ColumnInfo(name = Constants.DATABASE_FIELD_NAME_FOLDERS_ID)
    val folderName: String?,
) : android.os.Parcelable {

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Parcelable
     * lookup requires.
     */
    companion object CREATOR : android.os.Parcelable.Creator<FavouriteFolderEntity> {

        /**
         * Reads id first, then article id, then folder name, which is the order writeToParcel
         * uses.
         */
        override fun createFromParcel(parcel: Parcel): FavouriteFolderEntity = FavouriteFolderEntity(
            id = parcel.readInt(),
            articleId = parcel.readString(),
            folderName = parcel.readString(),
        )

        override fun newArray(size : Int) : Array<FavouriteFolderEntity?> = arrayOfNulls(size)

    }

    override fun describeContents() : Int = 0

    override fun writeToParcel(dest : Parcel, flags : Int) {
        dest.writeInt(id)
        dest.writeString(articleId)
        dest.writeString(folderName)
    }
}
