/*
 * Holds five optional tracking strings plus an id, and can be sent through a Parcel. Writing to
 * and reading from the Parcel go field by field in the same order, so the two methods must change
 * together.
 */
package se.brinevo.api.gyarados.model.common

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.UUID

/**
 * When no id is given, a fresh random UUID string is used, so two instances with equal tracking
 * values are still unequal by id.
 */
@JsonClass(generateAdapter = true)
data class ContentTracking(
    @Json(name = "category") val category: String? = null,
    @Json(name = "label") val label: String? = null,
    @Json(name = "action") val action: String? = null,
    @Json(name = "entryPoint") val entryPoint: String? = null,
    @Json(name = "scrollDepth") val scrollDepth: String? = null,
    val id: String = UUID.randomUUID().toString()
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category)
        dest.writeString(label)
        dest.writeString(action)
        dest.writeString(entryPoint)
        dest.writeString(scrollDepth)
        dest.writeString(id)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ContentTracking> {
        /**
         * Only the last read is forced non-null, because id is non-null while the other five
         * fields may have been written as null.
         */
        override fun createFromParcel(parcel: Parcel): ContentTracking {
            return ContentTracking(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ContentTracking?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContentTracking> = Creator()

        /**
         * A shared preset that fills category, label and action. Its id is fixed once, when the
         * companion object is initialised.
         */
        val CLICK = ContentTracking("action", "unknown", "click")
    }
}
