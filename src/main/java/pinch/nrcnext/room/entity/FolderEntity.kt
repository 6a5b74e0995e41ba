/*
 * Room row for a folder, keyed by its unique name, with optional start and end color ints.
 * Renaming a folder cascades to its link rows. The parcel form writes the name, then each color as
 * a 1/0 presence flag and, only when present, its value.
 */
package pinch.nrcnext.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = Constants.DATABASE_TABLE_FOLDERS)
data class FolderEntity(
    @PrimaryKey
    val name: String,
    val startColor: Int? = null,
    val endColor: Int? = null
) : android.os.Parcelable {

    companion object CREATOR : android.os.Parcelable.Creator<FolderEntity> {

        /**
         * The name was written as non-null, so the non-null assertion holds for parcels from
         * writeToParcel.
         */
        override fun createFromParcel(source: android.os.Parcel): FolderEntity = FolderEntity(
                name = source.readString()!!,
                startColor = if (source.readInt()!=0) source.readInt() else null,
                endColor = if (source.readInt()!=0) source.readInt() else null,
        )

        override fun newArray(size : Int) : Array<FolderEntity?> = kotlin.arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: android.os.Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(if (startColor != null) 1 else 0)
        if (startColor != null) dest.writeInt(startColor)
        dest.writeInt(if (endColor != null) 1 else 0)
        if (endColor != null) dest.writeInt(endColor)
    }
}
