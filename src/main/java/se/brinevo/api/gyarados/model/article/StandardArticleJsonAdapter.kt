/*
 * Converts StandardArticle to and from a JSON object keyed linkUrl, headline, settings and items.
 * The field adapters are fetched from the Moshi instance once, when this adapter is built, and
 * reused on every call. fromJson keeps each field in a nullable local while it scans keys, then
 * builds the article after the object closes. toJson writes the four keys in a fixed order.
 */
package se.brinevo.api.gyarados.model.article

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import se.brinevo.api.gyarados.model.article.items.ArticleItem
import se.brinevo.api.gyarados.model.common.settings.StandardSettings

/**
 * ```
 * {
 *   "linkUrl": "(String)",
 *   "headline": "(String)",
 *   "settings": "(StandardSettings)",
 *   "items": [
 *     "(ArticleItem)"
 *   ]
 * }
 * ```
 */
internal class StandardArticleJsonAdapter(moshi: Moshi) : JsonAdapter<StandardArticle>() {

    /**
     * Order matters: selectName returns the position of a matched key here, from 0 for linkUrl to
     * 3 for items, and the when branches in fromJson rely on that mapping.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "linkUrl", "headline", "settings", "items"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "linkUrl"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "headline"
    )

    private val standardSettingsAdapter: JsonAdapter<StandardSettings> = moshi.adapter(
        StandardSettings::class.java, emptySet(), "settings"
    )

    private val listOfArticleItemAdapter: JsonAdapter<List<ArticleItem>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ArticleItem::class.java),
        emptySet(),
        "items"
    )

    override fun toString(): String = "GeneratedJsonAdapter(StandardArticle)"

    override fun fromJson(reader: JsonReader): StandardArticle {
        var linkUrl: String? = null
        var headline: String? = null
        var settings: StandardSettings? = null
        var items: List<ArticleItem>? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required key fails at once with unexpectedNull, while an
                // absent key is caught only after the loop; a repeated key overwrites the earlier
                // value.
                0 -> linkUrl = stringAdapter.fromJson(reader) ?: throw unexpectedNull("linkUrl", "linkUrl", reader)
                // Headline may be JSON null or absent; both leave it null and raise no error.
                1 -> headline = nullableStringAdapter.fromJson(reader)
                2 -> settings = standardSettingsAdapter.fromJson(reader)
                    ?: throw unexpectedNull("settings", "settings", reader)
                3 -> items = listOfArticleItemAdapter.fromJson(reader)
                    ?: throw unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both name and value keeps the reader at the next key, so unknown
                    // keys never fail the parse.
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // A required field still null here never appeared in the object, so missingProperty
        // reports the first such one in the order linkUrl, settings, items.
        return StandardArticle(
            linkUrl = linkUrl ?: throw missingProperty("linkUrl", "linkUrl", reader),
            headline = headline,
            settings = settings ?: throw missingProperty("settings", "settings", reader),
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: StandardArticle?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("linkUrl")
        stringAdapter.toJson(writer, value_.linkUrl)

        writer.name("headline")
        // Whether a null headline shows up in the output depends on the writer's serializeNulls
        // setting.
        nullableStringAdapter.toJson(writer, value_.headline)

        writer.name("settings")
        standardSettingsAdapter.toJson(writer, value_.settings)

        writer.name("items")
        listOfArticleItemAdapter.toJson(writer, value_.items)

        writer.endObject()
    }
}
