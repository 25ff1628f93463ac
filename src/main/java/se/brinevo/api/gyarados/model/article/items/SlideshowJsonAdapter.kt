/*
 * Converts Slideshow to and from a JSON object keyed by "headline" and "items". fromJson assigns
 * each recognized key to a local variable by its options index and skips unknown keys. After the
 * closing brace it builds the Slideshow, requiring that items appeared. The headline is read
 * through a nullable string adapter, while items go through a list adapter. toJson writes the
 * headline first, then the list, delegating each to the matching adapter.
 */
package se.brinevo.api.gyarados.model.article.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.util.Objects

class SlideshowJsonAdapter(moshi: Moshi) : JsonAdapter<Slideshow>() {
    private val options: Options = Options.of("headline", "items")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "headline"
    )

    /**
     * newParameterizedType builds the List<ArticleBodyImage> type at runtime so Moshi can find an
     * adapter for the element type, which List::class.java alone would lose to erasure.
     */
    private val listOfArticleBodyImageAdapter: JsonAdapter<List<ArticleBodyImage>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ArticleBodyImage::class.java),
        emptySet(), "items"
    )

    override fun fromJson(reader: JsonReader): Slideshow? {
        var headline: String? = null
        var items: List<ArticleBodyImage>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    headline = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // Only a null items value throws; an empty array yields an empty list and is
                    // accepted.
                    items = listOfArticleBodyImageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The headline may be missing or null, but items may not: {"headline":"A"} throws here.
        return Slideshow(
            headline,
            items
                ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    override fun toJson(writer: JsonWriter, slideshow: Slideshow?) {
        Objects.requireNonNull(slideshow, "value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("headline")
        nullableStringAdapter.toJson(writer, slideshow!!.headline)
        writer.name("items")
        listOfArticleBodyImageAdapter.toJson(writer, slideshow.items)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(31) {
            append("GeneratedJsonAdapter(")
            append("Slideshow")
            append(')')
        }
    }
}
