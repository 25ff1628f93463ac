/*
 * Converts ImageInfo to and from a JSON object with Moshi. fromJson reads the object's keys in one
 * pass and matches each one by index against the options table. It stores each decoded value in a
 * nullable local, skips unknown keys, and only after endObject checks that every required field
 * was present before it builds the ImageInfo. toJson writes all eight keys in a fixed order,
 * including the nullable ones. Each value is handed to a per-type adapter that is resolved from
 * the Moshi instance when the adapter is constructed.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION")
class ImageInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ImageInfo>() {
    /**
     * The order of these keys fixes the indices that selectName returns in fromJson, so inserting
     * or reordering a name means renumbering the when branches. The JSON key is filename while the
     * property is fileName.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "type",
        "baseUrl",
        "baseUrlDarkmode",
        "filename",
        "extension",
        "availableAspectRatios",
        "originalWidth",
        "originalHeight",
    )
    private val imageTypeAdapter: JsonAdapter<ImageInfo.ImageType> = moshi.adapter(
        ImageInfo.ImageType::class.java, emptySet(),
        "type"
    )
    /**
     * One non-null string adapter is shared by baseUrl, filename and extension.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "baseUrl"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "baseUrlDarkmode"
    )
    private val listOfAspectRatioAdapter: JsonAdapter<List<AspectRatio>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, AspectRatio::class.java), emptySet(),
        "availableAspectRatios"
    )
    /**
     * intAdapter is built from the primitive int type, so it rejects a JSON null.
     * nullableIntAdapter uses the boxed Integer type so that originalHeight can accept null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "originalWidth"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "originalHeight"
    )

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "ImageInfo" + ')'
    }

    override fun fromJson(reader: JsonReader): ImageInfo {
        var type: ImageInfo.ImageType? = null
        var baseUrl: String? = null
        var baseUrlDarkMode: String? = null
        var fileName: String? = null
        var extension: String? = null
        var availableAspectRatios: List<AspectRatio>? = null
        var originalWidth: Int? = null
        var originalHeight: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched option's index, or -1 for an unknown key. For
            // example, the key availableAspectRatios yields 5.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit JSON null for a required key fails at once through
                    // unexpectedNull, which is given the Kotlin property name and then the JSON
                    // key.
                    type = imageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "type",
                        "type",
                        reader
                    )
                }

                1 -> {
                    baseUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "baseUrl",
                        "baseUrl",
                        reader
                    )
                }

                // baseUrlDarkmode accepts null, and an absent key also leaves it null, so neither
                // case is an error.
                2 -> baseUrlDarkMode = nullableStringAdapter.fromJson(reader)
                3 -> {
                    fileName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "fileName",
                        "filename",
                        reader
                    )
                }

                4 -> {
                    extension = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "extension",
                        "extension",
                        reader
                    )
                }

                5 -> {
                    availableAspectRatios =
                            listOfAspectRatioAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                                "availableAspectRatios",
                                "availableAspectRatios",
                                reader
                            )
                }

                6 -> {
                    originalWidth = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "originalWidth",
                        "originalWidth",
                        reader
                    )
                }

                // As with baseUrlDarkmode, an absent or null originalHeight both end up as null.
                7 -> originalHeight = nullableIntAdapter.fromJson(reader)
            }
        }
        // Required fields are checked only here, after the whole object is consumed, so a missing
        // key raises missingProperty rather than unexpectedNull. If a key appears twice, its last
        // value wins.
        reader.endObject()
        return ImageInfo(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            baseUrl = baseUrl ?: throw Util.missingProperty("baseUrl", "baseUrl", reader),
            baseUrlDarkmode = baseUrlDarkMode,
            fileName = fileName ?: throw Util.missingProperty("fileName", "filename", reader),
            extension = extension ?: throw Util.missingProperty("extension", "extension", reader),
            availableAspectRatios = availableAspectRatios ?: throw Util.missingProperty(
                "availableAspectRatios",
                "availableAspectRatios",
                reader
            ),
            originalWidth = originalWidth ?: throw Util.missingProperty(
                "originalWidth",
                "originalWidth",
                reader
            ),
            originalHeight = originalHeight
        )
    }

    override fun toJson(writer: JsonWriter, value_: ImageInfo?) {
        if (value_ == null) {
            // Nulls are refused here, so a nullable ImageInfo must go through nullSafe(), which
            // handles the null before this method runs.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        imageTypeAdapter.toJson(writer, value_.type)
        writer.name("baseUrl")
        stringAdapter.toJson(writer, value_.baseUrl)
        writer.name("baseUrlDarkmode")
        // Null optional fields are still written by name. Whether the null value actually appears
        // in the output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.baseUrlDarkmode)
        writer.name("filename")
        stringAdapter.toJson(writer, value_.fileName)
        writer.name("extension")
        stringAdapter.toJson(writer, value_.extension)
        writer.name("availableAspectRatios")
        listOfAspectRatioAdapter.toJson(writer, value_.availableAspectRatios)
        writer.name("originalWidth")
        intAdapter.toJson(writer, value_.originalWidth)
        writer.name("originalHeight")
        nullableIntAdapter.toJson(writer, value_.originalHeight)
        writer.endObject()
    }
}
