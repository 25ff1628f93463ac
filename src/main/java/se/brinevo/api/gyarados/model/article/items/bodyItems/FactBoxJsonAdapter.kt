/*
 * Converts a FactBox to and from a JSON object with the keys headline and items. Only items is
 * required, and unknown keys are skipped. Each element of items is decoded through the adapter
 * Moshi resolves for ArticleBodyItem, so nesting depends on that instance. toJson writes headline
 * first, then items.
 */
package se.brinevo.api.gyarados.model.article.items.bodyItems

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FactBoxJsonAdapter(moshi: Moshi) : JsonAdapter<FactBox>() {
    private val options: JsonReader.Options = JsonReader.Options.of("headline", "items")

    /**
     * This adapter is nullable, so a JSON null for headline is accepted rather than rejected.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "headline")

    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
                    emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(FactBox)"

    override fun fromJson(reader: JsonReader): FactBox {
        reader.beginObject()
        var headline: String? = null
        var items: List<ArticleBodyItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A headline that is absent and a headline that is null both leave the value null,
                // so they cannot be told apart later. For example, {"items": []} and {"headline":
                // null, "items": []} both give FactBox(null, []).
                0 -> headline = nullableStringAdapter.fromJson(reader)
                1 -> {
                    items = listOfArticleBodyItemAdapter.fromJson(reader)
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
        // {"headline": "x"} throws missingProperty for items, and {"items": null} has already
        // thrown unexpectedNull.
        return FactBox(
                headline = headline,
                items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FactBox?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // When headline is null, whether the key is kept in the output depends on the writer's
        // serializeNulls setting.
        writer.name("headline")
        nullableStringAdapter.toJson(writer, value.headline)
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
