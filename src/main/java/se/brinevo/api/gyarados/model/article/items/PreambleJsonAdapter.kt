/*
 * Reads and writes Preamble as a JSON object with the required key "items", which holds an array
 * of ArticleBodyItem. The array is handled by a list adapter built once from Moshi for that
 * parameterized type. fromJson fills items from that key, skips all other names, and builds the
 * result after endObject. toJson writes the list under the same key. Null or absent items throw
 * during reading.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

class PreambleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Preamble>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * Each element is parsed by whatever adapter Moshi has for ArticleBodyItem; this class only
     * wraps the list.
     */
    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
            emptySet(),
            "items"
        )

    /**
     * 30 is the exact result length: 21 for the prefix, 8 for Preamble and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Preamble").append(')')
    }

    override fun fromJson(reader: JsonReader): Preamble {
        var items: List<ArticleBodyItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null throws here, while an empty array is accepted as an empty list.
                0 -> items = listOfArticleBodyItemAdapter.fromJson(reader) ?: throw
                        unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName must come first because selectName did not consume an unmatched
                    // name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after endObject, so {} throws missingProperty instead of producing a
        // Preamble with no list.
        return Preamble(
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Preamble?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
