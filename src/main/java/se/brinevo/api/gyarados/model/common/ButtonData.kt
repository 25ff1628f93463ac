package se.brinevo.api.gyarados.model.common

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import se.brinevo.api.gyarados.model.common.link.Link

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
        dest.writeParcelable(link, flags)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<ButtonData> {
        override fun createFromParcel(parcel: Parcel): ButtonData {
            // Both reads are forced non-null, so a parcel missing either value throws
            // NullPointerException. Link is loaded with ButtonData's class loader.
            return ButtonData(
                parcel.readString()!!,
                parcel.readParcelable(ButtonData::class.java.classLoader)!!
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
