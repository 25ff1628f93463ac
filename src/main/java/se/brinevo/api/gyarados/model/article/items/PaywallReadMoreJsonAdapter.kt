/*
 * Converts PaywallReadMore to and from a JSON object with the keys buttonText, buttonIcon and
 * items, handing each value to an adapter taken from the Moshi instance passed in. Reading walks
 * the object once and stores each known key in a local variable. The object is built only after
 * the closing brace, so the order of keys in the input does not matter. Writing emits all three
 * keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import se.brinevo.api.gyarados.model.article.items.bodyItems.ArticleBodyItem

class PaywallReadMoreJsonAdapter(moshi: Moshi) : JsonAdapter<PaywallReadMore>() {
    /**
     * The indexes 0, 1 and 2 of these names match the branches in fromJson, so reordering the
     * names means reordering those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "buttonText",
        "buttonIcon",
        "items")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "buttonText")

    private val listOfArticleBodyItemAdapter: JsonAdapter<List<ArticleBodyItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ArticleBodyItem::class.java),
            emptySet(), "items")

    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("PaywallReadMore").append(')') }

    override fun fromJson(reader: JsonReader): PaywallReadMore {
        var buttonText: String? = null
        var buttonIcon: String? = null
        var items: List<ArticleBodyItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> buttonText = nullableStringAdapter.fromJson(reader)
                1 -> buttonIcon = nullableStringAdapter.fromJson(reader)
                // A JSON null for items fails here at once, while a missing items key only fails
                // after the whole object has been read.
                2 -> items = listOfArticleBodyItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("items",
                        "items", reader)
                -1 -> {
                    // selectName reports unknown names as -1, and each one is dropped together
                    // with its value, so extra fields do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaywallReadMore(
            buttonText = buttonText,
            buttonIcon = buttonIcon,
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PaywallReadMore?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("buttonText")
        nullableStringAdapter.toJson(writer, value_.buttonText)
        writer.name("buttonIcon")
        nullableStringAdapter.toJson(writer, value_.buttonIcon)
        writer.name("items")
        listOfArticleBodyItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
