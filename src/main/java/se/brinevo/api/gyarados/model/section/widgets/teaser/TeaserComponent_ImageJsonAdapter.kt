/*
 * Reads and writes a TeaserComponent.Image as a JSON object whose single key, image, holds an
 * ImageInfo. The ImageInfo is encoded by the adapter Moshi supplies for that type. fromJson
 * ignores unknown keys and requires image to be present and non-null. toJson writes it back under
 * the same key.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import se.brinevo.api.gyarados.model.common.ImageInfo

@Suppress("unused", "ArrayInDataClass", "RedundantVisibilityModifier")
class TeaserComponent_ImageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TeaserComponent.Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")
  private val imageInfoAdapter: JsonAdapter<ImageInfo> =
      moshi.adapter(ImageInfo::class.java, emptySet(), "image")

  /**
   * The capacity of 43 matches the result length: 21 prefix characters, 21 for the type name and
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("TeaserComponent.Image").append(')') }

  override fun fromJson(reader: JsonReader): TeaserComponent.Image {
    var image: ImageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here with unexpectedNull. An absent key only fails after
        // endObject, with missingProperty.
        0 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image",
            "image", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TeaserComponent.Image(
        image = image ?: throw Util.missingProperty("image", "image", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: TeaserComponent.Image?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
