/*
 * Converts BreakingNewsItem to and from a JSON object with the keys isRotating and rows. fromJson
 * reads the keys in any order into nullable locals and skips unknown ones. It builds the item only
 * once both keys were found with non-null values. toJson writes both keys from the item's fields.
 */
package se.brinevo.api.gyarados.model.section.widgets

import se.brinevo.api.gyarados.model.section.widgets.teaser.Row
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BreakingNewsItemJsonAdapter(
  moshi: Moshi,
): JsonAdapter<BreakingNewsItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isRotating", "rows",
      )

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "rotating")

  private val listOfRowAdapter: JsonAdapter<List<Row>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Row::class.java), emptySet(),
      "rows")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BreakingNewsItem").append(')')
  }

  override fun fromJson(reader: JsonReader): BreakingNewsItem {
    // Locals start null so that a key absent from the JSON can be detected after the loop, because
    // false would look the same as unset.
    var rotating: Boolean? = null
    var rows: List<Row>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit null for either key throws unexpectedNull here, naming both the Kotlin
          // property and the JSON key.
          rotating = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rotating",
              "isRotating", reader)
        }
        1 -> {
          rows = listOfRowAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rows", "rows",
              reader)
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in parameter order, so when both are absent the error names
    // rotating.
    return BreakingNewsItem(
        rotating = rotating ?: throw Util.missingProperty("rotating", "isRotating", reader),
        rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BreakingNewsItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isRotating")
    booleanAdapter.toJson(writer, value.rotating)
    writer.name("rows")
    listOfRowAdapter.toJson(writer, value.rows)
    writer.endObject()
  }
}
