/*
 * Converts Spacing to and from JSON. Reading expects an object, skips every name and value inside
 * it, and returns a new Spacing; writing emits an empty object and rejects a null value.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class SpacingJsonAdapter(moshi: Moshi) : JsonAdapter<Spacing>() {

    /**
     * With no names registered, selectName returns -1 for every key, so each one goes to the skip
     * branch.
     */
    private val options = JsonReader.Options.of()

    override fun toString() = "GeneratedJsonAdapter(Spacing)"

    override fun fromJson(reader: JsonReader): Spacing? {
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()
        return Spacing(
        )
    }

    override fun toJson(writer: JsonWriter, value_: Spacing?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.endObject()
    }
}
