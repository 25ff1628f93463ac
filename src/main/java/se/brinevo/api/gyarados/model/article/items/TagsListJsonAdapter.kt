/*
 * Converts a TagsList to and from a JSON object with the required keys headline and items.
 * fromJson reads both into locals while scanning keys in any order. It skips keys it does not know
 * and builds the TagsList only after the closing brace. toJson always writes headline first, then
 * items. Each element of items goes through the Tag adapter that Moshi resolves, so a single tag
 * with a missing or null field fails the whole list.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class TagsListJsonAdapter(moshi: Moshi) : JsonAdapter<TagsList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headline", "items")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "headline")

    /**
     * The List<Tag> parameterized type makes Moshi supply a list adapter that decodes each element
     * as a Tag.
     */
    private val listOfTagAdapter: JsonAdapter<List<Tag>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java),
                    emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(TagsList)"

    override fun fromJson(reader: JsonReader): TagsList {
        reader.beginObject()
        var headline: String? = null
        var items: List<Tag>? = null
        while (reader.hasNext()) {
            // selectName returns 0 for headline, 1 for items, or -1 for any other key, which is
            // skipped together with its value.
            when (reader.selectName(options)) {
                0 -> {
                    headline = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("headline", "headline", reader)
                }
                1 -> {
                    items = listOfTagAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TagsList(
                headline = headline ?: throw Util.missingProperty("headline", "headline", reader),
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: TagsList?) {
        if (value == null) {
            // A null TagsList is never written as JSON null here; callers must wrap the adapter
            // with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("headline")
        stringAdapter.toJson(writer, value.headline)
        writer.name("items")
        listOfTagAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
