/*
 * Maps aspect-ratio strings in JSON to AspectRatio constants and back, using each constant's
 * aspectRatio string as its JSON form.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.AspectRatio
import logging.Logger

internal class AspectRatioAdapter {

    @FromJson
    fun fromJson(string: String): AspectRatio {

        // Matching is exact against six constants. Any other string is logged and read as
        // ORIGINAL, so it is written back as ORIGINAL's string, not as the input.
        return when(string) {
            AspectRatio.SIXTEEN_BY_NINE.aspectRatio -> AspectRatio.SIXTEEN_BY_NINE
            AspectRatio.SIXTEEN_BY_SIX.aspectRatio -> AspectRatio.SIXTEEN_BY_SIX
            AspectRatio.ONE_BY_ONE.aspectRatio -> AspectRatio.ONE_BY_ONE
            AspectRatio.FOUR_BY_THREE.aspectRatio -> AspectRatio.FOUR_BY_THREE
            AspectRatio.ORIGINAL.aspectRatio -> AspectRatio.ORIGINAL
            AspectRatio.ANNAN.aspectRatio -> AspectRatio.ANNAN
            else -> {
                Logger.error { "Unsupported aspect ratio: $string" }
                return AspectRatio.ORIGINAL
            }
        }
    }

    @ToJson
    fun toJson(aspectRatio: AspectRatio): String {
        return aspectRatio.aspectRatio
    }
}
