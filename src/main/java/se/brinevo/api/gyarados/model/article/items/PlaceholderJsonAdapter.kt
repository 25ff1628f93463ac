/*
 * Reads and writes Placeholder as a JSON object with the single required key "placeholderFor",
 * whose value goes through Moshi's adapter for Placeholder.Type. fromJson keeps that key, skips
 * all other names with their values, and constructs the result after endObject. toJson writes the
 * same key back through the same enum adapter. Null values and missing keys throw during reading.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PlaceholderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Placeholder>() {
    private val options: JsonReader.Options = JsonReader.Options.of("placeholderFor")
    /**
     * How a JSON value maps onto RECOMMENDATIONS or UNKNOWN is decided by this Moshi adapter, not
     * by parameterName.
     */
    private val typeAdapter: JsonAdapter<Placeholder.Type> = moshi.adapter(
        Placeholder.Type::class.java,
        emptySet(),
        "placeholderFor"
    )

    /**
     * 33 is the exact result length: 21 for the prefix, 11 for Placeholder and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("Placeholder").append(')')
    }

    override fun fromJson(reader: JsonReader): Placeholder {
        var placeholderFor: Placeholder.Type? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here, so placeholderFor can be null only when the key never
                // appeared.
                0 -> placeholderFor = typeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "placeholderFor",
                    "placeholderFor",
                    reader
                )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is detected only here, after the object has been fully read.
        return Placeholder(
            placeholderFor = placeholderFor
                ?: throw missingProperty("placeholderFor", "placeholderFor", reader)
        )
    }

    /**
     * The same enum adapter writes the value, so reading and writing use one mapping.
     */
    override fun toJson(writer: JsonWriter, value: Placeholder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("placeholderFor")
        typeAdapter.toJson(writer, value.placeholderFor)
        writer.endObject()
    }
}
