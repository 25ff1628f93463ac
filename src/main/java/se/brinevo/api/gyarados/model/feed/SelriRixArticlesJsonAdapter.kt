/*
 * Converts between SelriRixArticles and a JSON object with one "articles" array. fromJson walks
 * the object's keys, hands the array to a list adapter obtained from Moshi, and skips other keys.
 * After endObject it builds the result, failing if "articles" was null or absent. toJson writes
 * the single key back.
 */
package se.brinevo.api.gyarados.model.feed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

/**
 * Each list element goes through whatever adapter the Moshi instance holds for SelriRixArticle.
 */
class SelriRixArticlesJsonAdapter(moshi: Moshi) : JsonAdapter<SelriRixArticles>() {
    private val options: JsonReader.Options = JsonReader.Options.of("articles")

    /**
     * The list type is built with Types.newParameterizedType so that Moshi can resolve a list
     * adapter whose element adapter is the one it holds for SelriRixArticle.
     */
    private val listOfSelriRixArticleAdapter: JsonAdapter<List<SelriRixArticle>> =
        moshi.adapter<List<SelriRixArticle>>(
            Types.newParameterizedType(List::class.java, SelriRixArticle::class.java),
            emptySet(), "articles")

    /**
     * 38 is 21 for "GeneratedJsonAdapter(", 16 for "SelriRixArticles" and 1 for ")".
     */
    override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("SelriRixArticles").append(')') }

    override fun fromJson(reader: JsonReader): SelriRixArticles {
        var articles: List<SelriRixArticle>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    articles = listOfSelriRixArticleAdapter.fromJson(reader)
                    // An explicit null array fails here, while an empty array [] passes and gives
                    // an empty list.
                    if (articles == null) {
                        throw Util.unexpectedNull("articles", "articles", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // articles is still null here only when the key never appeared, which raises
        // missingProperty.
        return SelriRixArticles(
            articles = articles ?: throw Util.missingProperty("articles", "articles", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SelriRixArticles?) {
        // A null wrapper is refused; wrapping the adapter with nullSafe() allows it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("articles")
        listOfSelriRixArticleAdapter.toJson(writer, value.articles)
        writer.endObject()
    }
}
