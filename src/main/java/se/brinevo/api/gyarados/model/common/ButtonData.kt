package se.brinevo.api.gyarados.model.common

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link
import se.brinevo.api.gyarados.model.common.link.StandardLink

@JsonClass(generateAdapter = true)
data class ButtonData(
    @Json(name = "title") val title: String,
    @Json(name = "link") val link: Link
) : Parcelable {
    /**
     * Write order must match the read order in createFromParcel, title then link; reordering
     * either side misreads the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        // Link is not Parcelable, so its type and URL are written and read back as a StandardLink.
        dest.writeString(link.type.name)
        dest.writeString(link.linkUrl)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ButtonData> {
        override fun createFromParcel(parcel: Parcel): ButtonData {
            // Every read is forced non-null, so a parcel missing a value throws
            // NullPointerException.
            return ButtonData(
                parcel.readString()!!,
                StandardLink(Link.Type.valueOf(parcel.readString()!!), parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ButtonData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonData> = Creator()
    }
}
