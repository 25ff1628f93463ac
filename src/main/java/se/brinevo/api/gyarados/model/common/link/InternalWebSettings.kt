/*
 * Holds two optional string lists read from JSON and lets Android pass them between components as
 * a Parcelable, writing and reading the lists in the same fixed order.
 */
package se.brinevo.api.gyarados.model.common.link

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InternalWebSettings(
    @Json(name = "allowedNavigations") val allowedNavigations: List<String>? = null,
    @Json(name = "excludedHistoryPaths") val excludedHistoryPaths: List<String>? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * createFromParcel reads the lists back in this order, so the two must change together. A null
     * list is written as a marker length and read back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(allowedNavigations)
        dest.writeStringList(excludedHistoryPaths)
    }

    class Creator : Parcelable.Creator<InternalWebSettings> {
        override fun createFromParcel(parcel: Parcel): InternalWebSettings =
            InternalWebSettings(
                parcel.createStringArrayList(),
                parcel.createStringArrayList()
            )
        override fun newArray(size: Int): Array<InternalWebSettings?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalWebSettings> = Creator()
    }
}
