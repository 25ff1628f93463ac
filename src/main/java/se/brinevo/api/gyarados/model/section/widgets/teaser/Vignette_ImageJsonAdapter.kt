/*
 * Maps Vignette.Image to a JSON object whose only required key, image, is read and written through
 * the ImageInfo adapter obtained from Moshi. fromJson skips unknown keys, rejects an explicit null
 * at once and rejects a missing key after the object closes. toJson refuses a null Vignette.Image
 * instead of writing JSON null.
 */
package se.brinevo.api.gyarados.model.section.widgets.teaser

import se.brinevo.api.gyarados.model.common.ImageInfo
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class Vignette_ImageJsonAdapter(moshi: Moshi) : JsonAdapter<Vignette.Image>() {
  private val options: JsonReader.Options = JsonReader.Options.of("image")

  private val imageInfoAdapter: JsonAdapter<ImageInfo> = moshi.adapter<ImageInfo>(ImageInfo::class.java, emptySet(), "image")

  /**
   * The capacity 36 matches the result: a 21-character prefix, 14 characters for Vignette.Image
   * and the closing parenthesis.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("Vignette.Image").append(')')
  }

  public override fun fromJson(reader: JsonReader): Vignette.Image {
    var image: ImageInfo? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If image appears twice in the object, the later value replaces the earlier one.
        0 -> image = imageInfoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("image", "image",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (image == null) {
      throw Util.missingProperty("image", "image", reader)
    }
    return Vignette.Image(
        image = image,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Vignette.Image?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    imageInfoAdapter.toJson(writer, value_.image)
    writer.endObject()
  }
}
