/*
 * Converts ImageInfo.ImageType to and from its parameterName string. A string that matches no
 * constant exactly reads as UNSUPPORTED and is then written back as UNSUPPORTED's parameterName.
 */
package se.brinevo.api.gyarados.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import se.brinevo.api.gyarados.model.common.ImageInfo

internal class ImageTypeAdapter {
    @FromJson
    fun fromJson(string: String): ImageInfo.ImageType {
        return ImageInfo.ImageType.values().firstOrNull {
            it.parameterName == string
        } ?: ImageInfo.ImageType.UNSUPPORTED
    }
    @ToJson
    fun toJson(imageType: ImageInfo.ImageType): String {
        return imageType.parameterName
    }
}
