/*
 * Converts between a JSON object with the string keys "category", "label" and "action" and an
 * EventTracking value using Moshi. Reading keeps each field in a nullable local, whatever order
 * the keys arrive in. It builds the object only after the closing brace. Writing emits the three
 * keys in a fixed order, and one shared String adapter serves all of them.
 */
package se.brinevo.api.gyarados.model.common

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EventTrackingJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EventTracking>() {
  /**
   * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key, so the when
   * branches below depend on this order.
   */
  private val options: Options = Options.of("category", "label", "action")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "category")

  public override fun fromJson(reader: JsonReader): EventTracking {
    var category: String? = null
    var label: String? = null
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here at once, so {"category":null} throws even if the other keys are
        // valid.
        0 -> category = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("category", "category", reader)
        1 -> label = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("label", "label",
            reader)
        2 -> action = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("action", "action",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key leaves its local null and throws a missing-property error here; a repeated key
    // keeps its last value.
    return EventTracking(
        category = category ?: throw Util.missingProperty("category", "category", reader),
        label = label ?: throw Util.missingProperty("label", "label", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: EventTracking?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("label")
    stringAdapter.toJson(writer, value.label)
    writer.name("action")
    stringAdapter.toJson(writer, value.action)
    writer.endObject()
  }

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EventTracking").append(')') }
}
