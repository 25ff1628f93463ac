/*
 * Reads and writes AdditionalExits as a JSON object whose only known key is items, a list parsed
 * by an adapter fetched once from Moshi.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.tag.TagPageItem

/**
 * ```
 * {
 *   "items": [
 *     "(TagPageItem)"
 *   ]
 * }
 * ```
 */
internal class AdditionalExitsJsonAdapter(moshi: Moshi) : JsonAdapter<AdditionalExits>() {

    /**
     * With one option, selectName returns 0 for items and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    private val listOfTagPageItemAdapter: JsonAdapter<List<TagPageItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, TagPageItem::class.java),
        emptySet(),
        "items"
    )

    override fun toString(): String = "GeneratedJsonAdapter(AdditionalExits)"

    override fun fromJson(reader: JsonReader): AdditionalExits {
        var items: List<TagPageItem>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null list fails immediately, while an absent items key fails later at the
                // missingProperty check; a repeated key keeps the last list.
                0 -> items = listOfTagPageItemAdapter.fromJson(reader)
                    ?: throw unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return AdditionalExits(
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdditionalExits?) {
        if (value_ == null) {
            // Null values are refused here, and the message points callers to nullSafe, which
            // deals with null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("items")
        listOfTagPageItemAdapter.toJson(writer, value_.items)

        writer.endObject()
    }
}
