/*
 * Converts Push objects to and from JSON objects for Moshi. Field names are matched against a
 * prebuilt options table. List and string values go through adapters obtained from the Moshi
 * instance at construction. All six fields are required and non-null when reading, and all six are
 * written.
 */
package se.brinevo.api.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushJsonAdapter(moshi: Moshi) : JsonAdapter<Push>() {
  /**
   * The order of names here fixes the indexes that selectName returns in fromJson, so reordering
   * it means changing the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("topics", "type", "id", "name",
      "time", "size")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "topics")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

  override fun toString(): String = StringBuilder(26).append("GeneratedJsonAdapter(").append("Push")
      .append(')').toString()

  override fun fromJson(reader: JsonReader): Push {
    var topics: List<String>? = null
    var type: String? = null
    var id: String? = null
    var name: String? = null
    var time: String? = null
    var size: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails immediately with the field name, rather than being treated
          // like an absent field.
          topics = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topics",
              "topics", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        }
        2 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        3 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        4 -> {
          time = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("time", "time", reader)
        }
        5 -> {
          size = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips nested objects or arrays, so unknown fields of any shape are
          // ignored.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields never seen in the object are still null here. The first missing one in this order
    // throws, so an object lacking both id and size reports id.
    return Push(
        topics = topics ?: throw Util.missingProperty("topics", "topics", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        time = time ?: throw Util.missingProperty("time", "time", reader),
        size = size ?: throw Util.missingProperty("size", "size", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Push?) {
    // Writing null is refused; callers must wrap the adapter with nullSafe, which writes a JSON
    // null instead.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("topics")
    listOfStringAdapter.toJson(writer, value_.topics)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("time")
    stringAdapter.toJson(writer, value_.time)
    writer.name("size")
    stringAdapter.toJson(writer, value_.size)
    writer.endObject()
  }
}
