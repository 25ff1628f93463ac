/*
 * Reads and writes ReynoldsJsonBatch as a JSON object with one events field, and hands the map
 * itself to Moshi's map adapter. The field must be present and non-null when reading, and the
 * value must be non-null when writing.
 */
package se.brinevo.lib.tracking.reynolds

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReynoldsJsonBatchJsonAdapter(moshi: Moshi) :
    JsonAdapter<ReynoldsJsonBatch>() {
  private val options: JsonReader.Options = JsonReader.Options.of("events")
  /**
   * JSON object names are always strings, so this map adapter turns each name back into a Long key
   * when reading.
   */
  private val mutableMapOfLongStringAdapter: JsonAdapter<MutableMap<Long, String>> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
      Long::class.javaObjectType, String::class.java), emptySet(), "events")
  public override fun fromJson(reader: JsonReader): ReynoldsJsonBatch {
    var events: MutableMap<Long, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // An explicit JSON null for events is rejected rather than stored.
        0 -> events = this.mutableMapOfLongStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("events", "events", reader)
        -1 -> { 
          // Unknown names are skipped together with their values, so extra fields do not break
          // reading.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ReynoldsJsonBatch(
        events = events ?: throw Util.missingProperty("events", "events", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: ReynoldsJsonBatch?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("events")
    this.mutableMapOfLongStringAdapter.toJson(writer, value.events)
    writer.endObject()
  }

  public override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(")
      .append("ReynoldsJsonBatch").append(')') }
}
