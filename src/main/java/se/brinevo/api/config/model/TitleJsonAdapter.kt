/*
 * Reads and writes Title as a JSON object with the keys text and image, using a string adapter and
 * a nullable BundledIcon adapter obtained from the given Moshi instance. fromJson collects both
 * values while scanning the object and builds the Title only after the closing brace, so key order
 * in the input does not matter. toJson always writes text first, then image.
 */
package se.brinevo.api.config.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [Title].
 */
class TitleJsonAdapter(moshi: Moshi) : JsonAdapter<Title>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text", "image")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "text",
        )
    private val nullableBundledIconAdapter: JsonAdapter<BundledIcon?> =
        moshi.adapter(
            BundledIcon::class.java,
            emptySet(),
            "image",
        )

    /**
     * Capacity 27 covers the 21-character prefix, the 5-character name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Title").append(')')
    }

    override fun fromJson(reader: JsonReader): Title {
        var text: String? = null
        var image: BundledIcon? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognized keys are skipped along with their values, so extra fields in
                    // the input are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    text =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "text",
                            "text",
                            reader,
                        )
                }

                1 -> {
                    // A JSON null and a missing image key both yield a Title without an image.
                    image = nullableBundledIconAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Text must appear with a non-null value: an absent key raises a missing-property error
        // here, while an explicit null was already rejected when read.
        return Title(text = text ?: throw Util.missingProperty("text", "text", reader), image)
    }

    override fun toJson(writer: JsonWriter, value: Title?) {
        if (value == null) {
            // Writing null is refused; callers needing that wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value.text)
        writer.name("image")
        nullableBundledIconAdapter.toJson(writer, value.image)
        writer.endObject()
    }
}
