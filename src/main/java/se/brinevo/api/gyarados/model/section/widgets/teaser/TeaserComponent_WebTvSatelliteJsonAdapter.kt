/*
 * Reads and writes a TeaserComponent.WebTvSatellite as a JSON object holding one WebTvArticle
 * under the key webtvArticle. That key differs in case from the Kotlin property webTvArticle.
 * fromJson requires the key and rejects a null value. toJson writes the article back under the
 * same lowercase-t key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.WebTvArticle

@Suppress("unused", "ArrayInDataClass", "RedundantVisibilityModifier")
class TeaserComponent_WebTvSatelliteJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponent.WebTvSatellite>() {
  /**
   * selectName matches names exactly. Input spelled webTvArticle is therefore treated as unknown,
   * skipped, and then reported as a missing property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("webtvArticle")
  private val webTvArticleAdapter: JsonAdapter<WebTvArticle> =
      moshi.adapter(WebTvArticle::class.java, emptySet(), "webTvArticle")

  /**
   * The capacity of 52 is 21 prefix characters, 30 for the type name and the closing parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.WebTvSatellite").append(')') }

  override fun fromJson(reader: JsonReader): TeaserComponent.WebTvSatellite {
    var webTvArticle: WebTvArticle? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // The error helpers take the property name first and the JSON key second, so their
        // messages can carry both spellings.
        0 -> webTvArticle = webTvArticleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "webTvArticle", "webtvArticle", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeaserComponent.WebTvSatellite(
        webTvArticle = webTvArticle ?: throw Util.missingProperty("webTvArticle", "webtvArticle",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponent.WebTvSatellite?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("webtvArticle")
    webTvArticleAdapter.toJson(writer, value_.webTvArticle)
    writer.endObject()
  }
}
