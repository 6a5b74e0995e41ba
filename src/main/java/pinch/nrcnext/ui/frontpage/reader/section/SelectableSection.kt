/*
 * Holds a section's id and display name, and writes both strings to a Parcel so the section can be
 * rebuilt from it.
 */
package pinch.nrcnext.ui.frontpage.reader.section

import android.os.Parcel
import android.os.Parcelable

data class SelectableSection(val id: String, val name: String) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NRCSelectableSection(id=$id, name=$name)"
    }

    companion object CREATOR : Parcelable.Creator<SelectableSection> {
        /**
         * Reads the strings in the order writeToParcel writes them, id then name. A null string
         * read here throws.
         */
        override fun createFromParcel(parcel: Parcel): SelectableSection {
            return SelectableSection(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SelectableSection?> {
            return arrayOfNulls(size)
        }
    }
}
