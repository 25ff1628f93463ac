/*
 * Reads and writes WebTvTeaser as a JSON object with one required "items" array. The array and
 * each of its elements go through a list adapter that Moshi builds for List<WebTvTeaserItem>.
 * Unknown keys are skipped while reading, and a null or absent items field throws.
 */
package se.brinevo.api.gyarados.model.section.widgets

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WebTvTeaserJsonAdapter(moshi: Moshi) : JsonAdapter<WebTvTeaser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")

    /**
     * A parameterized type is needed because List::class alone carries no element type, so Moshi
     * could not choose the WebTvTeaserItem adapter for the elements.
     */
    private val listOfWebTvTeaserItemAdapter: JsonAdapter<List<WebTvTeaserItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, WebTvTeaserItem::class
            .java), emptySet(), "items")

    override fun toString(): String = StringBuilder(33).apply {
        append("GeneratedJsonAdapter(").append("WebTvTeaser").append(')')
    }.toString()


    override fun fromJson(reader: JsonReader): WebTvTeaser {
        reader.beginObject()
        var items: List<WebTvTeaserItem>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    items = listOfWebTvTeaserItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "items", "items", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty array is accepted and gives an empty list; only null or a missing key fails.
        return WebTvTeaser(items ?: throw Util.missingProperty("items", "items", reader))
    }


    override fun toJson(writer: JsonWriter, teaser: WebTvTeaser?) {
        if (teaser == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfWebTvTeaserItemAdapter.toJson(writer, teaser.items)
        writer.endObject()
    }
}
