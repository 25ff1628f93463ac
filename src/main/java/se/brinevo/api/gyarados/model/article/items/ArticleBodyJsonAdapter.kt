/*
 * Converts ArticleBody to and from a JSON object with a single required "items" array. Each
 * element goes through the ArticleBodyItem adapter, which the Moshi instance supplies at
 * construction. Other keys are skipped when reading.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

class ArticleBodyJsonAdapter(moshi: Moshi) : JsonAdapter<ArticleBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * The element type is the ArticleBodyItem interface, so the Moshi instance must be able to
     * provide an adapter for it. The lookup runs once, when this adapter is built.
     */
    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
                    emptySet(), "items")

    override fun toString(): String = "GeneratedJsonAdapter(${"ArticleBody"})"

    override fun fromJson(reader: JsonReader): ArticleBody {
        var items: List<ArticleBodyItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for items throws. An empty array is accepted and gives an empty
                    // list.
                    items = listOfArticleBodyItemAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If "items" never appeared, a missing-property error is thrown instead of returning a
        // body with no list.
        return ArticleBody(
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    /**
     * The list is written through the same element adapter used for reading, so each item is
     * serialized by its interface adapter.
     */
    override fun toJson(writer: JsonWriter, value: ArticleBody?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
