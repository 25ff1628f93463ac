/*
 * Reads and writes TagPageDescription as a JSON object with one key, items, and hands the list
 * itself to a List<StyledText> adapter taken from the Moshi instance at construction. Parsing
 * walks every key of the object, keeps the value of items and skips all other keys. Only after the
 * object closes does it check that items was present. Writing refuses a null value and always
 * emits exactly the one key.
 */
package se.brinevo.api.gyarados.model.tag

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.common.styledText.StyledText

class TagPageDescriptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TagPageDescription>() {
    /**
     * selectName returns 0 for items and -1 for any other key, which is how the branches in
     * fromJson are chosen.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfStyledTextAdapter: JsonAdapter<List<StyledText>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, StyledText::class.java),
            emptySet(),
            "items"
        )

    /**
     * The capacity of 40 is the exact length: 21 characters for "GeneratedJsonAdapter(", 18 for
     * "TagPageDescription" and 1 for the closing parenthesis.
     */
    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("TagPageDescription").append(')')
        }

    override fun fromJson(reader: JsonReader): TagPageDescription {
        var items: List<StyledText>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for items throws at once. If the items key appears twice,
                // the later list overwrites the earlier one.
                0 -> items =
                    listOfStyledTextAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "items", "items", reader
                    )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing items key is reported only here, after endObject, so the whole object has
        // already been consumed.
        return TagPageDescription(
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TagPageDescription?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfStyledTextAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
