/*
 * Records one entry of a navigation stack: an address, the fragment class to build, its argument
 * Bundle, whether its fragment was destroyed, and an optional scroll position. It is Parcelable so
 * that the stack can be saved and restored. writeToParcel and CREATOR must handle the fields in
 * exactly the same order.
 */
package se.brinevo.lib.navigation

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import se.brinevo.lib.ExpFragment

data class StackItem(val address: String,
                     val fragmentClass: Class<out ExpFragment>,
                     val bundle: Bundle,
                     var isDestroyed: Boolean = false,
                     var scrollPosition: ScrollPosition? = null) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeSerializable(fragmentClass)
        out.writeBundle(bundle)
        // The boolean is stored as an int, 1 for true and 0 for false.
        out.writeInt(if (isDestroyed) 1 else 0)
        // A 1 or 0 marker tells the reader whether a ScrollPosition follows; when it is null, only
        // the 0 is written.
        scrollPosition?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: out.writeInt(0)
    }

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<StackItem> {

            // Reads mirror the write order, and the marker int decides whether the next two ints
            // become a ScrollPosition. The non-null assertions throw if the address or bundle
            // comes back null.
            override fun createFromParcel(parcel: Parcel) =
                StackItem(parcel.readString()!!,
                    parcel.readSerializable() as Class<out ExpFragment>,
                    parcel.readBundle()!!,
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else
                        ScrollPosition.CREATOR.createFromParcel(parcel))
            
            override fun newArray(size: Int) = arrayOfNulls<StackItem>(size)
        }
    }
}
