/*
 * Maps Component.WebTvSatellite to and from a JSON object holding a required WebTvArticle under
 * the key "webtvArticle". The JSON key uses a lowercase t while the Kotlin property is
 * webTvArticle, so error messages name both spellings. Reading fails on a null or missing article,
 * and writing fails on a null satellite.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.WebTvArticle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Component_WebTvSatelliteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Component.WebTvSatellite>() {
    /**
     * Matching is exact. An input key spelled "webTvArticle" gets -1 and is skipped, and the read
     * then ends with a missing-property error.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("webtvArticle")

    private val webTvArticleAdapter: JsonAdapter<WebTvArticle> =
        moshi.adapter(WebTvArticle::class.java, emptySet(), "webTvArticle")

    /**
     * The capacity of 46 is the label length: 21 for the prefix, 24 for Component.WebTvSatellite
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("Component.WebTvSatellite").append(')')
    }

    override fun fromJson(reader: JsonReader): Component.WebTvSatellite {
        var webTvArticle: WebTvArticle? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    webTvArticle = webTvArticleAdapter.fromJson(reader)
                    if (webTvArticle == null) {
                        throw Util.unexpectedNull("webTvArticle", "webtvArticle", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Component.WebTvSatellite(
            webTvArticle = webTvArticle ?: throw Util.missingProperty("webTvArticle",
                    "webtvArticle", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Component.WebTvSatellite?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Writes the lowercase-t key so that fromJson can read the output back.
        writer.name("webtvArticle")
        webTvArticleAdapter.toJson(writer, value.webTvArticle)
        writer.endObject()
    }
}
