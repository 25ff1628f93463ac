/*
 * Maps TrackingData.Version to and from a JSON object that holds only startupCount and ignores any
 * other keys. fromJson builds a Version with its no-argument constructor and overwrites
 * startupCount only when the key was present.
 */
package se.brinevo.lib.tracking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TrackingData_VersionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TrackingData.Version>() {
  private val options: JsonReader.Options = JsonReader.Options.of("startupCount")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "startupCount")

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("TrackingData.Version").append(')')
  }

  override fun fromJson(reader: JsonReader): TrackingData.Version {
    var startupCount: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for startupCount throws instead of falling back to 0.
        0 -> startupCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startupCount",
            "startupCount", reader)
      }
    }
    reader.endObject()
    return TrackingData.Version().apply {
      // A null local means the key never appeared, so the property keeps its own default of 0.
      this.startupCount = startupCount ?: this.startupCount
    }
  }

  override fun toJson(writer: JsonWriter, value: TrackingData.Version?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("startupCount")
    intAdapter.toJson(writer, value.startupCount)
    writer.endObject()
  }
}
