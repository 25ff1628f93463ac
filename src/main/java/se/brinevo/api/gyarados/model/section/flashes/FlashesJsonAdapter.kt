/*
 * Converts Flashes to and from a JSON object holding one items array. fromJson skips unknown keys
 * and requires items to be present and non-null. Each array element is handed to the Flash adapter
 * that Moshi supplies for the list type. toJson writes the single key back.
 */
package se.brinevo.api.gyarados.model.section.flashes

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FlashesJsonAdapter(
  moshi: Moshi,
): JsonAdapter<Flashes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("items")

  private val listOfFlashAdapter: JsonAdapter<List<Flash>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Flash::class.java), emptySet(),
      "flashItems")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("Flashes").append(')')
  }

  override fun fromJson(reader: JsonReader): Flashes {
    var flashItems: List<Flash>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null items value throws here; an empty array is accepted and yields an empty list.
          flashItems = listOfFlashAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flashItems",
              "items", reader)
        }
      }
    }
    reader.endObject()
    // If items never appeared, construction fails with a missing-property error instead of falling
    // back to a default.
    return Flashes(
        flashItems = flashItems ?: throw Util.missingProperty("flashItems", "items", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Flashes?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("items")
    listOfFlashAdapter.toJson(writer, value.flashItems)
    writer.endObject()
  }
}
