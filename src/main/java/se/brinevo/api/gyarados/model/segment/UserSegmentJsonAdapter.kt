/*
 * Reads and writes UserSegment as a JSON object in which both segment and availableSegments are
 * optional. An absent key and a JSON null both become null, and unknown keys are skipped.
 */
package se.brinevo.api.gyarados.model.segment

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserSegmentJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserSegment>() {
  /**
   * selectName maps index 0 to segment and 1 to availableSegments.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("segment", "availableSegments")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "segment")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "availableSegments")

  override fun fromJson(reader: JsonReader): UserSegment {
    var segment: String? = null
    var availableSegments: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> segment = nullableStringAdapter.fromJson(reader)
        1 -> availableSegments = nullableListOfStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // No presence checks are needed, so an empty object {} yields UserSegment(null, null).
    return UserSegment(
        segment = segment,
        availableSegments = availableSegments,
    )
  }

  override fun toJson(writer: JsonWriter, value_: UserSegment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("segment")
    nullableStringAdapter.toJson(writer, value_.segment)
    writer.name("availableSegments")
    // A null list is passed to the writer as null; whether its name is then written depends on the
    // writer's serializeNulls setting.
    nullableListOfStringAdapter.toJson(writer, value_.availableSegments)
    writer.endObject()
  }

  /**
   * The capacity of 33 is the label's length: 21 prefix characters, 11 for the type name and one
   * parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("UserSegment").append(')')
   }
}
