/*
 * Converts between "#"-prefixed hex strings and Int colors for values that carry the HexColor
 * qualifier.
 */
package se.brinevo.api.config.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ColorAdapter {

    @FromJson
    @HexColor
    fun fromJson(colorString: String): Int {
        val long = colorString.substring(1).toLong(16)

        // Seven chars, e.g. "#336699", get top byte ff (0xff336699); longer strings keep their
        // own.
        return if (colorString.count() == 7) {
            (long or 0x00000000ff000000).toInt()
        } else {
            long.toInt()
        }
    }

    @ToJson
    fun toJson(@HexColor colorInt: Int): String {
        return "#" + Integer.toHexString(colorInt).padStart(8, '0')
    }
}
