/*
 * Converts a StyledText to and from a JSON object with "text" and "entities" keys, handing each
 * value to an adapter that the Moshi instance supplies when this adapter is built. fromJson stores
 * each key's value in a local variable as it arrives, so the input may list the keys in any order.
 * It builds the StyledText only after the object closes. toJson writes text, then entities, and
 * refuses a null StyledText.
 */
package se.brinevo.api.gyarados.model.common.styledText

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class StyledTextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<StyledText>() {
    /**
     * selectName returns the index of a name in this list: 0 for "text", 1 for "entities" and -1
     * for any other name, so reordering these names breaks the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("text",
            "entities")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "text")

    /**
     * The lookup uses the parameterized type List<TextEntity>, so each element is decoded by
     * whatever adapter Moshi holds for TextEntity.
     */
    private val nullableListOfTextEntityAdapter: JsonAdapter<List<TextEntity>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TextEntity::class.java),
            emptySet(), "entities")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("StyledText").append(')')
    }

    override fun fromJson(reader: JsonReader): StyledText {
        var text: String? = null
        var entities: List<TextEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for text throws here, while an absent text key only throws after the
                // loop.
                0 -> text = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("text", "text", reader)
                // A null entities value and a missing entities key both leave entities null.
                1 -> entities = nullableListOfTextEntityAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An extra key, e.g. {"text":"a","x":1}, is skipped along with its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, the last value read wins, because each read overwrites the local
        // variable.
        return StyledText(
                text = text ?: throw Util.missingProperty("text", "text", reader),
                entities = entities
        )
    }

    override fun toJson(writer: JsonWriter, styledText: StyledText?) {
        if (styledText == null) {
            // Null is rejected here rather than written; callers that need it must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, styledText.text)
        writer.name("entities")
        nullableListOfTextEntityAdapter.toJson(writer, styledText.entities)
        writer.endObject()
    }
}
