/*
 * Stores a list's scroll spot as a position and an offset and writes both to a Parcel, so it can
 * be saved inside a StackItem.
 */
package se.brinevo.lib.navigation

import android.os.Parcel
import android.os.Parcelable

data class ScrollPosition(val position: Int, val offset: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(position)
        parcel.writeInt(offset)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<ScrollPosition> {
            // Reads in the same order writeToParcel wrote, position then offset; changing either
            // side's order swaps the values.
            override fun createFromParcel(parcel: Parcel) = ScrollPosition(parcel.readInt(), parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<ScrollPosition>(size)
        }
    }
}
