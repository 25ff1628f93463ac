/*
 * Converts an EmbedWidgetVariations to and from a JSON object whose one required key is
 * variations. fromJson skips any other key, keeps the last variations value seen, and builds the
 * result only after endObject. Each list element is decoded by whatever adapter the supplied Moshi
 * resolves for EmbedWidgetVariation, so which concrete variations come out depends on that
 * instance.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EmbedWidgetVariationsJsonAdapter(moshi: Moshi) : JsonAdapter<EmbedWidgetVariations>() {
    private val options: JsonReader.Options = JsonReader.Options.of("variations")

    /**
     * The list adapter is built from a parameterized List<EmbedWidgetVariation> type, and it fails
     * if Moshi has no adapter for the element type.
     */
    private val listOfEmbedWidgetVariationAdapter: JsonAdapter<List<EmbedWidgetVariation>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    EmbedWidgetVariation::class.java), emptySet(), "variations")

    override fun toString(): String = "GeneratedJsonAdapter(EmbedWidgetVariations)"

    override fun fromJson(reader: JsonReader): EmbedWidgetVariations {
        reader.beginObject()
        var variations: List<EmbedWidgetVariation>? = null
        while (reader.hasNext()) {
            // Only index 0 exists in options, so any key other than variations falls to -1.
            when (reader.selectName(options)) {
                0 -> {
                    variations = listOfEmbedWidgetVariationAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("variations", "variations", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"variations": []} the result has an empty list; {} throws missingProperty and
        // {"variations": null} throws unexpectedNull.
        return EmbedWidgetVariations(
                variations = variations ?: throw Util.missingProperty("variations", "variations",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: EmbedWidgetVariations?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("variations")
        listOfEmbedWidgetVariationAdapter.toJson(writer, value.variations)
        writer.endObject()
    }
}
