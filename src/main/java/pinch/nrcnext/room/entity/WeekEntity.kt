/*
 * Parcelable holder for a count per week: date, week number, year and count, mapped to Room column
 * names. It has no @Entity, so it defines no table of its own. relativeWeek labels the row by
 * comparing its week number with the current calendar week.
 */
package pinch.nrcnext.room.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import java.util.Calendar
import pinch.nrcnext.model.content.WeekType

data class WeekEntity(

        @ColumnInfo(name = "date")
        val day: Long,

        @ColumnInfo(name = "week")
        val week: Int,

        @ColumnInfo(name = "year")
        val year: Int,

        @ColumnInfo(name = "count")
        val count: Int

) : Parcelable {

    // Classifies the week relative to the current calendar week
    val relativeWeek: WeekType
        get() {
            val thisWeek = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]
            // Only week numbers are compared; year is not checked. Example: during week 20, week
            // 20 gives THIS_WEEK, 19 gives LAST_WEEK and any other number gives OTHER.
            val lastWeek = thisWeek - 1

            return when {
                thisWeek.equals(week) -> WeekType.THIS_WEEK
                week.equals(lastWeek) -> WeekType.LAST_WEEK
                else -> WeekType.OTHER
            }
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(day)
        writeInt(week)
        writeInt(year)
        writeInt(count)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeekEntity> = WeekEntityCreator()
    }

    class WeekEntityCreator : Parcelable.Creator<WeekEntity> {
        /**
         * Reads the fields in the order writeToParcel wrote them: day, week, year, count.
         */
        override fun createFromParcel(source: Parcel) = WeekEntity(
                source.readLong(),
                source.readInt(),
                source.readInt(),
                source.readInt()
        )

        override fun newArray(size: Int) = arrayOfNulls<WeekEntity>(size)
    }
}
